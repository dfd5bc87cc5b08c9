/*
 * Concrete provider registered through CmAuthImplBase's factory, adding login-activity queries and
 * a default login theme. Its phone-info prefetch calls the helper's getPhoneInfo. In the listener
 * it obtains a security phone string by reflection, stores it in the result object under
 * securityphone, and passes the object to parsePhoneInfo, which reads that same key.
 */
package cn.jiguang.verifysdk.auth.base.cmcc;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.verifysdk.auth.base.AuthCallback;
import cn.jiguang.verifysdk.auth.base.AuthProvider;
import cn.jiguang.verifysdk.util.DeviceInfo2;
import cn.jiguang.verifysdk.util.Logger;

import com.cmic.gen.sdk.f.i;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginAuthActivity;

import o00Oo0oO.o0000O0_2;
import o00Oo0oO.o0000oo_2;

public class CmAuthImpl extends CmAuthImplBase {
    private static final String TAG = "CmAuthImpl";

    public static AuthProvider create(Context context) {
        setFactory(new Factory() {
            @Override
            public CmAuthImplBase create(Context context) {
                return new CmAuthImpl();
            }
        });
        return getInstance(context);
    }

    @Override
    public void preGetPhoneInfo(final AuthCallback callback) {
        Logger.info(TAG, "preGetPhoneInfo appId: " + appId);
        authHelper.getPhoneInfo(appId, appKey, new TokenListener() {
            @Override
            public void onTokenResult(boolean success, int requestCode, o0000O0_2 jsonObject) {
                Logger.info(TAG, "preGetPhoneInfo appId: " + appId);
                // Stays null when the reflective call fails, and the result object is then passed
                // on unchanged.
                String securityPhone = null;
                try {
                    // Read only; the value is not used
                    int helperFieldValue = i.OooO00o;
                    // Fetches the security phone number through the helper's method "b"
                    Class<?>[] parameterTypes = {Context.class};
                    // The null receiver means the method is invoked as static, with the
                    // application context saved by getInstance. Any lookup, access or invocation
                    // failure surfaces as an Exception caught below.
                    securityPhone = (String) i.class.getDeclaredMethod("b", parameterTypes).invoke(null, appContext);
                } catch (Exception e) {
                    Logger.warn(TAG, "Failed to invoke securityphone method", e);
                }

                try {
                    if (jsonObject != null && !TextUtils.isEmpty(securityPhone)) {
                        // Only a non-empty value overwrites the key, so a securityphone already in
                        // the result is kept when the lookup yields nothing.
                        jsonObject.putOpt("securityphone", securityPhone);
                    }
                } catch (o0000oo_2 e) {
                    // The checked exception from putOpt is rethrown unchecked, so it leaves the
                    // listener and parsePhoneInfo is not called.
                    throw new RuntimeException(e);
                }
                parsePhoneInfo(success, jsonObject, callback);
            }
        });
    }

    /**
     * QUIT_AUTH continues to CmAuthImplBase.dispatch after quitting and returns null; HAS_ACTIVITY
     * needs a Context argument.
     */
    @Override
    public Object dispatch(int what, Object arg) {
        if (what == QUIT_AUTH) {
            authHelper.quitAuthActivity();
        } else if (what == HAS_ACTIVITY) {
            return hasActivityResolves((Context) arg);
        } else if (what == IS_LOGIN_ACTIVITY) {
            return arg instanceof GenLoginAuthActivity;
        }
        return super.dispatch(what, arg);
    }

    public boolean hasActivityResolves(Context context) {
        try {
            // A missing activity and any throwable both end in false.
            if (!DeviceInfo2.hasActivity(context, GenLoginAuthActivity.class)) {
                Logger.notice(TAG,"AndroidManifest.xml missing required activity: " + GenLoginAuthActivity.class.getCanonicalName());
                return false;
            }
            return true;
        } catch (Throwable ignored) {
            Logger.error(TAG, "hasActivityResolves", ignored);
        }
        return false;
    }

    @Override
    public void login(final AuthCallback callback) {
        Logger.info(TAG, "login appId: " + appId);
        // Set before super.login so the helper already holds the theme when loginAuth runs.
        GenAuthThemeConfig authThemeConfig = new GenAuthThemeConfig.Builder().build();
        authHelper.setAuthThemeConfig(authThemeConfig);
        super.login(callback);
    }
}
