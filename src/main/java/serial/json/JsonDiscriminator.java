/*
 * Runtime-visible annotation carrying a discriminator string, which must be given because it has
 * no default.
 */
package serial.json;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface JsonDiscriminator {

    java.lang.String discriminator();
}
