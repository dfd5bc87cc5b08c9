/*
 * Marker annotation with no elements, kept at runtime so reflection can see it.
 */
package serial.codec;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface SerialMarker {}
