package serial.codec;

/**
 * Extends IllegalArgumentException, so callers catching that type also catch every serialization
 * error.
 */
public class SerializationException extends java.lang.IllegalArgumentException {
  public SerializationException() {
  }

  public SerializationException(java.lang.String str) {
    super(str);
  }

  public SerializationException(java.lang.String str, java.lang.Throwable th) {
    super(str, th);
  }

  public SerializationException(java.lang.Throwable th) {
    super(th);
  }
}
