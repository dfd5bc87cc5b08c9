/*
 * Pairs a listener with a ListenerType tag, and invokeCallback sends a code and message to it by
 * picking the callback that matches the tag. The extra varargs are unpacked by position, and how
 * they are used depends on the listener type. Any Throwable thrown during dispatch is caught and
 * logged, so callers never see failures from a callback.
 */
package cn.jiguang.verifysdk.listener;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.SmsListener;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.core.listener.PreLoginListenerBase;
import cn.jiguang.verifysdk.log.Logger;

import json.JsonData;

public class ListenerWrapper<T> {
    private T listener;
    private ListenerType listenerType;

    public ListenerWrapper(T listener, ListenerType listenerType) {
        this.listener = listener;
        this.listenerType = listenerType;
    }

    public T getListener() {
        return this.listener;
    }

    // args[0] may carry an extra String, args[1] an extra JsonData
    public void invokeCallback(int code, String content, Object... args) {
        try {
            T t = this.listener;
            if (t != null) {
                ListenerType listenerType = this.listenerType;
                // Both the tag and the runtime type must match; if the tag disagrees with the
                // object, no callback runs.
                if (ListenerType.VERIFYLISTENER == listenerType && (t instanceof VerifyListener)) {
                    // A non-String or missing args[0] becomes null and is not rejected.
                    String str = (args != null && args.length != 0 && (args[0] instanceof String)) ? (String) args[0] : null;
                    // Needs at least two args; for example, args = {"x"} passes str "x" with data
                    // null.
                    JsonData data = (args != null && 2 <= args.length && (args[1] instanceof JsonData)) ? (JsonData) args[1] : null;
                    ((VerifyListener) t).onResult(code, content, str, data);
                } else if (ListenerType.PRELOGINLISTENERBASE == listenerType && (t instanceof PreLoginListenerBase)) {
                    ((PreLoginListenerBase) t).onResult(code, content, args);
                } else if (ListenerType.AUTHPAGEEVENTLISTENER == listenerType && (t instanceof AuthPageEventListener)) {
                    ((AuthPageEventListener) t).onEvent(code, content);
                } else if (ListenerType.SMSLISTENER == listenerType && (t instanceof SmsListener)) {
                    // Only args[0] is used for SMS; any further args are ignored.
                    String str = (args != null && args.length != 0 && (args[0] instanceof String)) ? (String) args[0] : null;
                    ((SmsListener) t).onResult(code, content, str);
                }
            }
        } catch (Throwable e) {
            // Exceptions from the listener stop here, and only the message is logged.
            Logger.log("LiStenerWrapper", "safetyCallback throwable:" + e.getMessage());
        }
    }

    /**
     * Selects which callback signature invokeCallback uses.
     */
    public static enum ListenerType {
        VERIFYLISTENER,
        PRELOGINLISTENERBASE,
        AUTHPAGEEVENTLISTENER,
        SMSLISTENER
    }
}
