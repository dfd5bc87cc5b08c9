/*
 * Runtime annotation holding an array of names; the element has no default, so it must be given.
 */
package serial.json;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface SerialNames {
    java.lang.String[] names();
}
