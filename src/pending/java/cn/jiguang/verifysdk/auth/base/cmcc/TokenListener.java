/*
 * Adapts the carrier SDK's GenTokenListener callback to onTokenResult, passing true as success
 * together with the request code and result object.
 */
package cn.jiguang.verifysdk.auth.base.cmcc;

import com.cmic.gen.sdk.auth.GenTokenListener;

import o00Oo0oO.o0000O0_2;

public abstract class TokenListener implements GenTokenListener {
    @Override
    public void onGetTokenComplete(int i, o0000O0_2 jsonObject) {
        onTokenResult(true, i, jsonObject);
    }

    abstract public void onTokenResult(boolean success, int i, o0000O0_2 jsonObject);

}
