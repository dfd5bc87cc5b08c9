/*
 * Serialization error for an unrecognised field; the int constructor builds its message from the
 * field index.
 */
package serial.codec;

public final class UnknownFieldException extends serial.codec.SerializationException {
  public UnknownFieldException(java.lang.String str) {
    super(str);
  }

  public UnknownFieldException(int i) {
    this("An unknown field for index " + i);
  }
}
