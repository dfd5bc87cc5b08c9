/*
 * Static entry points for one-tap login, pre-login and SMS verification, each forwarding to the
 * shared VerifyCore singleton, SmsConfig, UiVerifyManager or DebugUtils. Loading the class runs a
 * static block that installs the service factories, the UI manager and the config-manager provider
 * into VerifyCore. Because any static method here triggers that class loading, these are in place
 * before the method reaches the core. The login helpers build a LoginSettings and wrap the
 * caller's listener in a ListenerWrapper tagged with the listener type the core expects. The
 * auto-retry variants put an extra callback between the core and the caller, and that callback can
 * turn a failed result into an SMS request instead of delivering it.
 */
package cn.jiguang.verifysdk.auth2;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.SmsListener;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.auth.ConfigManager;
import cn.jiguang.verifysdk.callback.common.ResultCallback;
import cn.jiguang.verifysdk.impl.VerifyCore;
import cn.jiguang.verifysdk.listener.ListenerWrapper;
import cn.jiguang.verifysdk.service.LoginVerifyService;
import cn.jiguang.verifysdk.service.PhoneVerifyService;
import cn.jiguang.verifysdk.service.SettingsService;
import cn.jiguang.verifysdk.service.UiVerifyService;
import cn.jiguang.verifysdk.sms.SmsConfig;
import cn.jiguang.verifysdk.util.DebugUtils;

import json.JsonMap;

public class JVerifyApi {
    static {
        // Registered once, on class initialization. The phone-verify factory is the only one of
        // the four that passes the Context on to the module it creates.
        VerifyCore.setPhoneVerifyFactory(new PhoneVerifyService.Factory() {
            @Override
            public PhoneVerifyService create(Context context) {
                return new PhoneVerifyModule(context);
            }
        });

        VerifyCore.setLoginVerifyFactory(new LoginVerifyService.Factory() {
            @Override
            public LoginVerifyService create(Context context) {
                return new LoginVerifyModule();
            }
        });

        VerifyCore.setUiVerifyFactory(new UiVerifyService.Factory() {
            @Override
            public UiVerifyService create(Context context) {
                return new UiVerifyModule();
            }
        });

        VerifyCore.setSettingsFactory(new SettingsService.Factory() {
            @Override
            public SettingsService create(Context context) {
                return new SettingsModule();
            }
        });

        // This is the same UiVerifyManager instance that setUIConfig and
        // setPortraitAndLandscapeUIConfig write to, so the UI configs set there are the ones
        // registered with the core.
        VerifyCore.setUiVerifyManager(UiVerifyManager.getInstance());

        // The provider calls ConfigStore on each provide() instead of capturing a ConfigManager
        // here, so the core gets whatever ConfigStore returns at the time of the call.
        VerifyCore.setConfigManagerProvider(new ConfigManager.InstanceProvider() {
            @Override
            public ConfigManager provide() {
                return ConfigStore.getConfigManager();
            }
        });

    }


    /**
     * The value is handed to the SmsConfig singleton, so it is shared by everything that reads it
     * from there.
     */
    public static void setPreLoginTimeout(long timeout) {
        SmsConfig.getInstance().setPreLoginTimeout(timeout);
    }

    public static boolean isSdkReady(){
        return VerifyCore.getInstance().isSdkReady();
    }

    @Deprecated
    public static void setAppKey(String str){
        VerifyCore.getInstance().setAppKey(str);
    }
    @Deprecated
    public static void setAppKeyWithChannel(String appKey, String channel, String sdkExtendInfo){
        VerifyCore.getInstance().setAppKeyWithChannel(appKey, channel, sdkExtendInfo);
    }
    /**
     * The flag goes to both JCoreInterface and VerifyCore, one call each.
     */
    public static void setDebugMode(boolean debug){
        JCoreInterface.setDebugMode(debug);
        VerifyCore.setDebugMode(debug);
    }
    public static void setPrivacyChecked(boolean isChecked){
        VerifyCore.getInstance().setPrivacyChecked(isChecked);
    }

    public static void dismissAuthPage() {
        VerifyCore.getInstance().dismissAuthPage();
    }

    /**
     * Returns true only when checkAuthReady yields 0. The Message is a scratch object the caller
     * never sees, and isFetch is passed through unchanged.
     */
    public static boolean isAuthReady(Context context, boolean isFetch) {
        Message msg = new Message();
        int code = VerifyCore.getInstance().checkAuthReady(context, true, msg, isFetch);
        return code == 0;
    }

    /**
     * Same as requestPhoneNumber(true, null), so no callback receives the result.
     */
    public static void requestLoginToken() {
        VerifyCore.getInstance().requestPhoneNumber(true, null);
    }

    public static void requestLoginTokenWithTimeout(Context context, int timeout, RequestCallback<String> callback) {
        VerifyCore.getInstance().requestTokenWithTimeout(context, timeout, callback);
    }

    public static void requestLoginTokenWithCallback(Context context, RequestCallback<String> callback) {
        VerifyCore.getInstance().requestToken(context, callback);
    }

    public static void setSmsLogEnabled(boolean enable) {
        DebugUtils.setSmsLogEnabled(enable);
    }

    public static void setAuthLogEnabled(final boolean authLogEnabled) {
        VerifyCore.getInstance().setAuthLogEnabled(authLogEnabled);
    }

    public static void reportEvent(final String value) {
    }

    public static String getOperatorName(final Context context) {
        return VerifyCore.getInstance().getOperatorName(context);
    }

    /**
     * Same core call as requestLoginTokenWithCallback with a null callback.
     */
    public static void preLogin(final Context context) {
        VerifyCore.getInstance().requestToken(context, null);
    }

    public static void setUIConfig(final JVerifyUIConfig config) {
        UiVerifyManager.getInstance().setUiConfig(config);
    }


    public static void setPortraitAndLandscapeUIConfig(final JVerifyUIConfig verifayPortConfig, final JVerifyUIConfig verifayLandConfig) {
        UiVerifyManager.getInstance().setUiConfigs(verifayPortConfig, verifayLandConfig);
    }


    public static void handleBundle(final Bundle bundle) {
    }


    public static void setLogEnabled(final boolean logEnabled) {
        DebugUtils.setLogEnabled(logEnabled);
    }

    public static void setKeyValue(String key, String value){
        SmsConfig.getInstance().setKeyValue(key, value);
    }

    /**
     * showTitle and callback go to the core as they are.
     */
    public static void requestPhoneNumber(boolean showTitle, RequestCallback<String> callback) {
        VerifyCore.getInstance().requestPhoneNumber(showTitle, callback);
    }

    public static void requestSmsWithCallback(Context context, int timeout, ListenerWrapper wrapper) {
        requestSmsInternal(context, timeout, wrapper);
    }

    /**
     * Requests an SMS with autoFinish set to true and the given timeout. Each SmsListener result
     * is then forwarded unchanged to the caller's wrapper through invokeCallback.
     */
    private static void requestSmsInternal(Context context, int timeout, final ListenerWrapper wrapper) {
        requestSmsCode(context, true, timeout, new SmsListener(){

            @Override
            public void onResult(int code, String content, String msgId) {
                wrapper.invokeCallback(code, content, msgId);
            }
        });
    }

    public static boolean isVerifyEnabled(Context context) {
        return SmsConfig.getInstance().isVerifyEnabled(context);
    }

    public static void requestAuthWithParams(Context context,
                                             final String phoneNumber,
                                             final String extString,
                                             final String methodType,
                                             final RequestCallback<String> callback) {
        // SmsConfig is initialized with this context on every call, before the request itself is
        // issued.
        SmsConfig.getInstance().init(context);
        SmsConfig.getInstance().requestAuthWithParams(context, phoneNumber, extString, methodType, callback);
    }


    /**
     * Call chain: verifyAutoFinish(true), then verifyWithPageListener with no page listener, then
     * loginWithSettings with the default timeout of 10000.
     */
    public static void verifyWithListener(Context context, final VerifyListener verifyListener) {
        verifyAutoFinish(context, true, verifyListener);
    }

    public static void verifyAutoFinish(Context context, boolean autoFinish, final VerifyListener verifyListener) {
        verifyWithPageListener(context, autoFinish, verifyListener, null);
    }

    /**
     * Builds fresh settings on each call. autoFinish and the page listener come from the caller,
     * and the timeout is fixed at JVERIFY_AUTH_TIME_OUT.
     */
    public static void verifyWithPageListener(Context context, boolean autoFinish, final VerifyListener verifyListener, AuthPageEventListener pageEventListener) {
        LoginSettings settings = new LoginSettings();
        settings.setAutoFinish(autoFinish);
        settings.setAuthPageEventListener(pageEventListener);
        settings.setTimeout(JVERIFY_AUTH_TIME_OUT);
        loginWithSettings(context, settings, verifyListener);
    }

    /**
     * Like verifyWithPageListener, but it goes through loginAutoRetry, so autoRetry decides
     * whether a failed login falls back to SMS.
     */
    public static void verifyWithAllOptions(Context context, boolean autoRetry, boolean autoFinish, final VerifyListener listener, AuthPageEventListener pageEventListener) {
        LoginSettings settings = new LoginSettings();
        settings.setAutoFinish(autoFinish);
        settings.setAuthPageEventListener(pageEventListener);
        settings.setTimeout(JVERIFY_AUTH_TIME_OUT);
        loginAutoRetry(context, autoRetry, settings, listener);
    }

    /**
     * Default timeout handed to LoginSettings.setTimeout or VerifyCore.verify by the helpers that
     * take no timeout from the caller.
     */
    private static final int JVERIFY_AUTH_TIME_OUT = 10000;

    /**
     * Goes through VerifyCore.verify rather than login, so no LoginSettings, autoFinish or page
     * listener are involved.
     */
    public static void verifyLogin(Context context, final VerifyListener verifyListener) {
        verifyWithTimeout(context, JVERIFY_AUTH_TIME_OUT, verifyListener);
    }

    /**
     * needStartActivity is stored as the autoFinish setting, and the request timeout is taken from
     * interval.
     */
    public static void requestSmsCode(Context context, boolean needStartActivity, final int interval, final SmsListener listener) {
        LoginSettings loginSettings = new LoginSettings();
        loginSettings.setAutoFinish(needStartActivity);
        loginSettings.setTimeout(interval);
        // SMS results reach the listener through a wrapper typed SMSLISTENER, unlike the
        // VERIFYLISTENER wrappers used on the login paths.
        ListenerWrapper listenerWrapper = new ListenerWrapper(listener, ListenerWrapper.ListenerType.SMSLISTENER);
        VerifyCore.getInstance().requestSms(context, loginSettings, listenerWrapper);
    }

    public static void loginWithSettings(Context context, LoginSettings settings, VerifyListener listener) {
        // A null settings object is replaced with a default-constructed one, so callers may pass
        // null. Nothing else is set on it here.
        if (settings == null){
            settings = new LoginSettings();
        }
        VerifyCore verifyCore = VerifyCore.getInstance();
        ListenerWrapper listenerWrapper = new ListenerWrapper(listener, ListenerWrapper.ListenerType.VERIFYLISTENER);
        verifyCore.login(context, settings, listenerWrapper);
    }

    public static void verifyWithTimeout(Context context, int timeout, final VerifyListener verifyListener) {
        VerifyCore verifyCore = VerifyCore.getInstance();
        ListenerWrapper listenerWrapper = new ListenerWrapper(verifyListener, ListenerWrapper.ListenerType.VERIFYLISTENER);
        verifyCore.verify(context, timeout, listenerWrapper);
    }

    /**
     * enableSmsAfterFail only matters when listener is non-null. With a null listener the core
     * receives a wrapper around a null callback, so no fallback can happen.
     */
    public static void loginAutoRetry(Context context, boolean enableSmsAfterFail, LoginSettings settings, final VerifyListener listener) {
        if (settings == null) {
            settings = new LoginSettings();
        }
        VerifyListener callback = null;
        if (listener != null) {
            final boolean finalEnableSmsAfterFail = enableSmsAfterFail;
            callback = new VerifyListener() {
                @Override
                public void onResult(int code, String content, String operator, JsonMap verifyExtraResult) {
                    // fall back to SMS verification unless the result code is one of these
                    final boolean enableSms = finalEnableSmsAfterFail &&
                            (code != 2003 &&
                                    code != 4001 &&
                                    code != 4000 &&
                                    code != 6000 &&
                                    code != 7002 &&
                                    code != 6004 &&
                                    code != 2013 &&
                                    code != 6002);
                    // Example: with enableSmsAfterFail true, code 6001 is not listed, so an SMS
                    // request with timeout 30000 starts and the listener never sees 6001. Code
                    // 6000 is listed and is delivered as it is. The SMS result reaches the same
                    // listener through a VERIFYLISTENER wrapper.
                    if (enableSms) {
                        requestSmsWithCallback(context, 30000, new ListenerWrapper(listener, ListenerWrapper.ListenerType.VERIFYLISTENER));
                        return;
                    }
                    listener.onResult(code, content, operator, verifyExtraResult);
                }
            };
        }
        VerifyCore.getInstance().login(context, settings, new ListenerWrapper(callback, ListenerWrapper.ListenerType.VERIFYLISTENER));
    }

    /**
     * Same fallback scheme as loginAutoRetry, but the exempt list differs: it contains 7000 and
     * lacks 6000 and 7002. For example, 6000 here triggers SMS when the fallback is enabled.
     */
    public static void preLoginWithAutoRetry(Context context, final boolean enableSmsAfterFail, int timeout, final PreLoginListener listener) {
        ResultCallback callback = null;
        if (listener != null) {
            callback = new ResultCallback() {
                @Override
                public void onResult(int code, String content, Object... args) {
                    // fall back to SMS verification unless the result code is one of these
                    final boolean enableSms = enableSmsAfterFail &&
                            (code != 2003 &&
                                    code != 4001 &&
                                    code != 4000 &&
                                    code != 7000 &&
                                    code != 6004 &&
                                    code != 2013 &&
                                    code != 6002);
                    if (enableSms) {
                        requestSmsWithCallback(context, 30000, new ListenerWrapper(listener, ListenerWrapper.ListenerType.PRELOGINLISTENERBASE));
                    } else {
                        // The extra result is passed on only when exactly three args arrive and
                        // the third is a JsonMap. Any other shape gives the listener null.
                        JsonMap json = null;
                        if (args != null && args.length == 3 && args[2] != null && args[2] instanceof JsonMap) {
                            json = (JsonMap) args[2];
                        }
                        listener.onResult(code, content, json);
                    }
                }
            };
        }
        VerifyCore.getInstance().preLoginWithTimeout(context, timeout, new ListenerWrapper(callback, ListenerWrapper.ListenerType.PRELOGINLISTENERBASE));
    }

    public static void preLoginWithTimeout(Context context, int timeout, final PreLoginListener listener) {
        ResultCallback callback = null;
        if (listener != null) {
            callback = new ResultCallback() {
                @Override
                public void onResult(int code, String content, Object... args) {
                    // Same extraction as in preLoginWithAutoRetry: only a JsonMap in the third of
                    // exactly three args is forwarded, otherwise null.
                    JsonMap json = null;
                    if (args != null && args.length == 3 && args[2] != null && args[2] instanceof JsonMap) {
                        json = (JsonMap) args[2];
                    }
                    listener.onResult(code, content, json);
                }
            };
        }
        VerifyCore.getInstance().preLoginWithTimeout(context, timeout, new ListenerWrapper(callback, ListenerWrapper.ListenerType.PRELOGINLISTENERBASE));
    }

    /**
     * Same as isAuthReady(context, false).
     */
    public static boolean isPreLoginReady(Context context) {
        Message msg = new Message();
        int code = VerifyCore.getInstance().checkAuthReady(context, true, msg, false);
        return code == 0;
    }
}
