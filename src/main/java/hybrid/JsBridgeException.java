package hybrid;

/**
 * Declared by native bridge methods that may refuse the page's call.
 */
public class JsBridgeException extends Exception {
}
