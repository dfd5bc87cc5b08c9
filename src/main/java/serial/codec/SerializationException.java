/*
 * Unchecked exception for serialization failures; because it extends IllegalArgumentException,
 * handlers for that type also catch it.
 */
package serial.codec;

public class SerializationException extends java.lang.IllegalArgumentException {
  public SerializationException() {
  }

  public SerializationException(java.lang.String message) {
    super(message);
  }

  public SerializationException(java.lang.String message, java.lang.Throwable cause) {
    super(message, cause);
  }

  public SerializationException(java.lang.Throwable cause) {
    super(cause);
  }
}
