// Part of the JVerification stand-in (see JVerificationInterface): a tap on the auth page's login
// button when the app shows its own agreement dialog; the callback's login() goes on signing in.
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public interface LoginActionListener {
    void onClicked(Context context, Activity activity, List<PrivacyBean> agreements, LoginActionCallback callback);

    interface LoginActionCallback {
        void login();
    }
}
