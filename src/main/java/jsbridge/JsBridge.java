/*
 * Exposes two JavaScript-callable methods that echo their input back, either as the return value
 * or through the callback's onSuccess.
 */
package jsbridge;

import android.webkit.JavascriptInterface;

import com.meldatra.libbase.hybrid.jsbride.JsCallback;

import hybrid.JsBridgeException;

public class JsBridge {

    @JavascriptInterface
    public Object syn(Object data) throws JsBridgeException {


        return data;
    }


    @JavascriptInterface
    public void asyn(Object data, JsCallback callback) {
        callback.onSuccess(data);

    }
}
