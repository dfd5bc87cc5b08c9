/*
 * Marker annotation with no elements, retained at runtime for reflective lookup.
 */
package serial.json;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface JsonPolymorphic {
}
