/*
 * Concrete provider for the mobileV2Type variant. create registers a Factory that builds this
 * class, then returns the shared Cm2AuthBase singleton. On top of the base it adds the phone-info
 * prefetch, the login-activity queries through dispatch, and a default theme applied before login.
 */
package cn.jiguang.verifysdk.auth.base.cmcc;

import android.content.Context;

import cn.jiguang.verifysdk.auth.base.AuthCallback;
import cn.jiguang.verifysdk.auth.base.AuthProvider;
import cn.jiguang.verifysdk.util.DeviceInfo2;
import cn.jiguang.verifysdk.util.Logger;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginAuthActivity;

import o00Oo0oO.o0000O0_2;

public class Cm2AuthImpl extends Cm2AuthBase {
    private static final String TAG = "Cm2AuthImpl";

    /**
     * If a provider already exists, the factory just registered is not used; null comes back when
     * getInstance fails.
     */
    public static AuthProvider create(Context context) {
        setFactory(new Factory() {
            @Override
            public Cm2AuthBase create(Context context) {
                return new Cm2AuthImpl();
            }
        });
        return getInstance(context);
    }

    @Override
    public void preGetPhoneInfo(final AuthCallback callback) {
        // Re-reads AuthProvider.mobileV2Type into the static operatorType, so a value assigned
        // there after class initialization is what results report.
        operatorType = mobileV2Type;
        Logger.info(TAG, "preGetPhoneInfo appId: " + appId);
        authHelper.getPhoneInfo(appId, appKey, new TokenListener() {
            @Override
            public void onTokenResult(boolean success, int i, o0000O0_2 jsonObject) {
                // The listener's success flag becomes parsePhoneInfo's isSDK argument;
                // TokenListener always sets it true.
                parsePhoneInfo(success, jsonObject, callback);
            }
        });
    }

    /**
     * QUIT_AUTH closes the helper's auth activity and, like unhandled codes, continues to
     * Cm2AuthBase.dispatch, ending in null. HAS_ACTIVITY expects a Context and returns a Boolean.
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

    /**
     * True only when DeviceInfo2.hasActivity confirms GenLoginAuthActivity for this context; a
     * missing activity or any throwable gives false.
     */
    public boolean hasActivityResolves(Context context) {
        try {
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
        operatorType = mobileV2Type;
        Logger.info(TAG, "login appId: " + appId);
        // A theme built with no builder options is set before super.login, so it is in place when
        // loginAuth starts.
        GenAuthThemeConfig authThemeConfig = new GenAuthThemeConfig.Builder().build();
        authHelper.setAuthThemeConfig(authThemeConfig);
        super.login(callback);
    }
}
