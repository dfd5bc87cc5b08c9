/*
 * Callback with one method for a success value and one for a failure.
 */
package com.meldatra.libbase.hybrid.jsbride;

public interface JsCallback {

    void onSuccess(Object value);

    void onFailure(Object throwable);
}
