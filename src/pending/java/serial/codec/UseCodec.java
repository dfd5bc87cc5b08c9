/*
 * Runtime annotation naming a codec class; when omitted, it defaults to the Codec interface
 * itself.
 */
package serial.codec;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface UseCodec {
  java.lang.Class with() default serial.codec.Codec.class;
}
