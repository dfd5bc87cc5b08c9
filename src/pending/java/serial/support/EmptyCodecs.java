/*
 * One shared zero-length Codec array that callers can reuse instead of allocating a new one.
 */
package serial.support;

public abstract class EmptyCodecs {

  public static final serial.codec.Codec[] emptyCodecs = new serial.codec.Codec[0];
}
