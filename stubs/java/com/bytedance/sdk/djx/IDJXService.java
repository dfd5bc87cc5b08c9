// Stand-in for the DJX short-drama SDK (see DJXSdk): callbacks the app answers.
package com.bytedance.sdk.djx;

public interface IDJXService {
    interface IDJXCallback<T> {
        void onSuccess(T value, Object extra);
    }
}
