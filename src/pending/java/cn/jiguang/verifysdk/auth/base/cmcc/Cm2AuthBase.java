/*
 * Lazily builds one shared provider whose concrete class comes from the Factory given to
 * setFactory, and binds it to the GenAuthnHelper instance and the application context. getToken,
 * login and subclass phone-info requests pass the stored appId and appKey to the helper. Each
 * asynchronous result object comes back through a TokenListener and is turned by parseToken,
 * parseLoginResult or parsePhoneInfo into a single AuthCallback.onResult call with a status code.
 * operatorType is static, so every result reports the same value.
 */
package cn.jiguang.verifysdk.auth.base.cmcc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.verifysdk.auth.base.AuthCallback;
import cn.jiguang.verifysdk.auth.base.AuthProvider;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.util.Md5Util;

import com.cmic.gen.sdk.auth.GenAuthnHelper;

import o00Oo0oO.o0000O0_2;

public abstract class Cm2AuthBase extends AuthProvider {
    private static final String TAG = "Cm2AuthImplBase";
    protected static volatile AuthProvider instance;
    /**
     * Copied from mobileV2Type at class initialization; Cm2AuthImpl reassigns it so the current
     * mobileV2Type value is reported.
     */
    protected static String operatorType = mobileV2Type;
    protected static Context appContext;
    protected String appId;
    protected String appKey;
    protected GenAuthnHelper authHelper;
    private static Factory factory;

    public interface Factory {
        Cm2AuthBase create(Context context);
    }

    /**
     * Double-checked locking on the volatile instance: only the first call that succeeds creates
     * the provider, and a Factory set afterwards has no effect. setFactory must run first, because
     * a null factory throws NullPointerException inside the try, which is logged, and null is
     * returned. The same happens when the carrier SDK classes are missing. instance then stays
     * null, so the next call tries again.
     */
    public static AuthProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (Cm2AuthBase.class) {
                if (instance == null) {
                    try {
                        GenAuthnHelper helper = GenAuthnHelper.getInstance(context);
                        Cm2AuthBase impl = factory.create(context);
                        // The helper is attached only after create returns, so a Factory's create
                        // must not use authHelper.
                        impl.authHelper = helper;
                        appContext = context.getApplicationContext();
                        // Written last, so a thread that reads a non-null instance also sees its
                        // helper and appContext.
                        instance = impl;
                    } catch (NoClassDefFoundError ignored) {
                        Logger.debug(TAG, "init Did not find cm sdk " + operatorType);
                    } catch (Throwable ignored) {
                        Logger.info(TAG, "init cm sdk failed:", ignored);
                    }
                }
            }
        }
        return instance;
    }

    public static void setFactory(Factory factory) {
        Cm2AuthBase.factory = factory;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * After SET_DEBUG_MODE or DEL_SCRIP the call falls through to AuthProvider.dispatch and
     * returns null; only GET_NETWORK_TYPE returns a value, the helper's answer.
     */
    @Override
    public Object dispatch(int what, Object arg) {
        if (what == SET_DEBUG_MODE) {
            // arg must be a non-null Boolean; anything else throws to the caller on the cast or on
            // unboxing.
            com.cmic.gen.sdk.auth.c.setDebugMode((Boolean) arg);
        } else if (what == DEL_SCRIP) {
            authHelper.delScrip();
        } else if (what == GET_NETWORK_TYPE) {
            // arg must be a Context; its application context is what the helper receives.
            return authHelper.getNetworkType(((Context) arg).getApplicationContext());
        }

        return super.dispatch(what, arg);
    }

    @Override
    public String getOperatorType() {
        return operatorType;
    }

    /**
     * Both setters store the same two fields, which getToken, login and preGetPhoneInfo hand to
     * the helper, so one of them must be called before those.
     */
    @Override
    public void setAppInfo(String appId, String appKey, int timeOut, Bundle params) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void initAppInfo(String appId, String appKey, int timeOut, Bundle params) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void login(final AuthCallback callback) {
        Logger.warn(TAG, "login appId: " + appId);
        authHelper.loginAuth(appId, appKey, new TokenListener() {
            @Override
            public void onTokenResult(boolean success, int i, o0000O0_2 jsonObject) {
                parseLoginResult(jsonObject, callback);
            }
        });

    }

    /**
     * Static way to run a given instance's private parseToken; getToken's listener passes this
     * instance.
     */
    public static void dispatchToken(Cm2AuthBase base, o0000O0_2 jsonObject, AuthCallback callback) {
        base.parseToken(jsonObject, callback);
    }

    /**
     * Status 2000 requires resultCode 103000 and a non-empty token; every other case is 2001,
     * including 103000 with no token. The type argument comes from the code: 103000 gives
     * mobileType, 105013 unicomType, 105012 telecomType, and any other code leaves it empty. A
     * null object throws on optInt and is reported from the catch as 2001 with a null result
     * string.
     */
    private void parseToken(o0000O0_2 jsonObject, AuthCallback callback) {

        try {
            String type = "";
            int code = jsonObject.optInt("resultCode", -1);
            String token = jsonObject.optString("token");
            String result = jsonObject.toString();
            boolean success = false;
            switch (code) {
                case 103000:
                    type = mobileType;
                    success = !TextUtils.isEmpty(token);
                    break;
                case 105013:
                    type = unicomType;
                    break;
                case 105012:
                    type = telecomType;
                    break;
            }
            String desc = jsonObject.optString("resultDesc");
            String message = jsonObject.optString("traceId");

            String cmAuthType = jsonObject.optString("authType");
            Bundle extra = new Bundle();
            // The result's authType value travels back in extra under the key cm_authtype.
            extra.putString("cm_authtype",cmAuthType);

            callback.onResult(operatorType, result, success ? 2000 : 2001, type, code, desc, token, "", message,extra);
        } catch (Throwable throwable) {
            Logger.severe(TAG, "cmcc getToken e:" + throwable);
            String message = throwable.getMessage();
            String result = jsonObject == null ? null : jsonObject.toString();
            callback.onResult(operatorType, result, 2001,
                    "", -1, message, "", "", "",null);
        }
    }

    @Override
    public void getToken(final AuthCallback callback) {
        Logger.warn(TAG, "getToken appId: " + appId);
        authHelper.mobileAuth(appId, appKey, new TokenListener() {
            @Override
            public void onTokenResult(boolean success, int i, o0000O0_2 jsonObject) {
                dispatchToken(Cm2AuthBase.this, jsonObject, callback);
            }
        });
    }

    /**
     * Status 6000 requires resultCode 103000 and a non-empty token. 200020 gives 6002, 200040
     * gives 6003, 103119 gives 2017 and 103902 gives 6006. Anything else is 6001, which includes
     * 103000 with an empty token. carrierName is mobileType only for 103000, 200020 and 200040.
     */
    public void parseLoginResult(o0000O0_2 jsonObject, AuthCallback callback) {

        try {
            // Only this log line tolerates null; the next line throws on a null object, and the
            // catch reports 6001 with an empty result string.
            Logger.verbose(TAG, "cm loginAuth resultCode=" + (jsonObject == null ? "null" : jsonObject.optInt("resultCode", -1)));
            String result = jsonObject.toString();
            int code = jsonObject.optInt("resultCode", -1);
            int type = 6001;
            String desc;
            String token = jsonObject.optString("token");
            String carrierName = "";
            boolean tokenSuccess = false;
            switch (code) {
                case 103000:
                    carrierName = mobileType;
                    tokenSuccess = !TextUtils.isEmpty(token);
                    break;
                case 200020:
                case 200040:
                    carrierName = mobileType;
                    break;
            }
            if (tokenSuccess) {
                type = 6000;
            } else if (code == 200020) {
                type = 6002;
            } else if (code == 200040) {
                type = 6003;
            } else if (code == 103119) {
                type = 2017;
            } else if (code == 103902) {
                type = 6006;
            }
            desc = jsonObject.optString("resultDesc");
            // resultDesc wins; desc is read only when resultDesc is empty by Md5Util.isEmpty.
            if (Md5Util.isEmpty(desc)) {
                desc = jsonObject.optString("desc");
            }
            String cmAuthType = jsonObject.optString("authType");
            Bundle extra = new Bundle();
            extra.putString("cm_authtype",cmAuthType);
            callback.onResult(operatorType, result, type, carrierName, code, desc, token, "", "",extra);
        } catch (Throwable t) {
            Logger.info(TAG, "cmcc loginAuth e:", t);
            String result = jsonObject == null ? "" : jsonObject.toString();
            String message = t.getMessage();
            callback.onResult(operatorType, result, 6001, "", -1, message, "", "", "",null);
        }
    }

    /**
     * Starts from 7001 with an empty description and number. With isSDK true, success needs
     * resultCode 103000 and a true boolean desc, and neither desc nor securityphone is read. With
     * isSDK false, 103000 alone succeeds, and desc and securityphone are read. Success gives 7000.
     * Failure gives 2017 for 103119 and keeps desc; for any other failure desc is replaced by a
     * fixed message. A null object reports 7001 with resultCode -1 and an empty result instead of
     * throwing.
     */
    public void parsePhoneInfo(boolean isSDK, o0000O0_2 jsonObject, AuthCallback callback) {

        int code = 7001;
        String desc = "";
        String number = "";

        try {
            Logger.verbose(TAG, "CM getPhoneInfo jsonObject: " + jsonObject);
            Logger.verbose(TAG, "CM getPhoneInfo isUiSdk: " + isSDK);

            String result = "";
            int resultCode = -1;
            if (jsonObject != null) {
                result = jsonObject.toString();
                boolean success = false;
                if (isSDK) {
                    resultCode = jsonObject.optInt("resultCode", -1);
                    if (resultCode == 103000 && jsonObject.optBoolean("desc")) {
                        success = true;
                    }
                } else {
                    resultCode = jsonObject.optInt("resultCode", -1);
                    desc = jsonObject.optString("desc");
                    number = jsonObject.optString("securityphone");
                    if (resultCode == 103000) {
                        success = true;
                    }
                }
                if (success) {
                    code = 7000;
                } else {
                    if (resultCode == 103119) {
                        code = 2017;
                    } else {
                        desc = "getPhoneInfo result failed";
                    }
                }
            } else {
                Logger.notice(TAG, "CM getPhoneInfo result error, result is null");
            }
            callback.onResult(operatorType, result, code, "", resultCode, desc, "", number, "",null);
        } catch (Throwable e) {
            Logger.info(TAG, "CM getPhoneInfo result error." + e.getMessage(), e);
            String message = e.getMessage();
            String result = "";
            if (jsonObject != null) {
                result = jsonObject.toString();
            }
            callback.onResult(operatorType, result, 7001, "", -1, message, "", "", "",null);
        }
    }

}
