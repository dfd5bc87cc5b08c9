package jsbridge;

/**
 * The object a page reaches without a namespace; it offers no methods of its own, so calls that
 * name none are answered "no method".
 */
public class JsDefaultHandler {
}
