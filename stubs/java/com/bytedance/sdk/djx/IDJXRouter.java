// Stand-in for the DJX short-drama SDK (see DJXSdk): the app's answers to the SDK's page requests.
package com.bytedance.sdk.djx;

public interface IDJXRouter {
    /** The SDK asks the app to sign the user in; the callback reports whether that happened. */
    void onLogin(IDJXService.IDJXCallback<Boolean> callback);
}
