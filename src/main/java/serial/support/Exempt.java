/*
 * Marker annotation with no elements, retained at runtime so reflection can detect it.
 */
package serial.support;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface Exempt {
}
