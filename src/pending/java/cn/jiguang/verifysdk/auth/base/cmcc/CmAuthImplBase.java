/*
 * Builds one shared provider lazily, its concrete class chosen by the Factory passed to
 * setFactory, bound to the GenAuthnHelper instance and the application context. getToken and login
 * send the stored appId and appKey to the helper. Each asynchronous result comes back through a
 * TokenListener and is turned by parseToken, parseLoginResult or a subclass's use of
 * parsePhoneInfo into one AuthCallback.onResult call with a status code. The static operatorType
 * is what every result reports.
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

public abstract class CmAuthImplBase extends AuthProvider {
    private static final String TAG = "CmAuthImplBase";
    protected static volatile AuthProvider instance;
    /**
     * Copied from mobileDefaultType at class initialization, which itself copied mobileType, so
     * later changes to either field are not seen here.
     */
    protected static String operatorType = mobileDefaultType;
    protected static Context appContext;
    protected String appId;
    protected String appKey;
    protected GenAuthnHelper authHelper;
    private static Factory factory;

    public interface Factory {
        CmAuthImplBase create(Context context);
    }

    /**
     * Double-checked locking: only the first successful call creates the provider, and a Factory
     * set later is ignored. Call setFactory first, because a null factory throws
     * NullPointerException inside the try, which is logged. Null is then returned, as it also is
     * when the carrier SDK classes are missing. instance stays null, so the next call retries.
     */
    public static AuthProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (CmAuthImplBase.class) {
                if (instance == null) {
                    try {
                        GenAuthnHelper helper = GenAuthnHelper.getInstance(context);
                        CmAuthImplBase impl = factory.create(context);
                        impl.authHelper = helper;
                        appContext = context.getApplicationContext();
                        // Written after the helper and appContext, so any thread reading a
                        // non-null instance sees both.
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
        CmAuthImplBase.factory = factory;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * SET_DEBUG_MODE needs a non-null Boolean arg and GET_NETWORK_TYPE a Context arg. Only
     * GET_NETWORK_TYPE returns a value; the others fall through to AuthProvider.dispatch and
     * return null.
     */
    @Override
    public Object dispatch(int what, Object arg) {
        if (what == SET_DEBUG_MODE) {
            com.cmic.gen.sdk.auth.c.setDebugMode((Boolean) arg);
        } else if (what == DEL_SCRIP) {
            authHelper.delScrip();
        } else if (what == GET_NETWORK_TYPE) {
            return authHelper.getNetworkType(((Context) arg).getApplicationContext());
        }

        return super.dispatch(what, arg);
    }

    @Override
    public String getOperatorType() {
        return operatorType;
    }

    /**
     * Both setters only store the credentials later passed to the helper, so one must run before
     * getToken, login or preGetPhoneInfo.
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

    public static void dispatchToken(CmAuthImplBase base, o0000O0_2 jsonObject, AuthCallback callback) {
        base.parseToken(jsonObject, callback);
    }

    /**
     * Status 2000 needs resultCode 103000 and a non-empty token; anything else is 2001, for
     * example 103000 with no token. The type argument names the carrier by code: 103000 gives
     * mobileType, 105013 unicomType, 105012 telecomType, and other codes give none. traceId goes
     * into the ninth argument, and authType goes into extra under cm_authtype.
     */
    private void parseToken(o0000O0_2 jsonObject, AuthCallback callback) {

        try {
            // Only this log tolerates null; optInt on the next line throws, and the catch reports
            // 2001 with a null result string.
            Logger.verbose(TAG, "CM getToken resultCode: " + (jsonObject == null ? "null" : jsonObject.optInt("resultCode", -1)));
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
            extra.putString("cm_authtype", cmAuthType);

            callback.onResult(operatorType, result, success ? 2000 : 2001, type, code, desc, token, "", message, extra);
        } catch (Throwable throwable) {
            Logger.severe(TAG, "cmcc getToken e:" + throwable);
            String message = throwable.getMessage();
            String result = jsonObject == null ? null : jsonObject.toString();
            callback.onResult(operatorType, result, 2001,
                    "", -1, message, "", "", "", null);
        }
    }

    @Override
    public void getToken(final AuthCallback callback) {
        Logger.warn(TAG, "getToken appId: " + appId);
        authHelper.mobileAuth(appId, appKey, new TokenListener() {
            @Override
            public void onTokenResult(boolean success, int i, o0000O0_2 jsonObject) {
                dispatchToken(CmAuthImplBase.this, jsonObject, callback);
            }
        });
    }

    /**
     * Status mapping: 103000 with a non-empty token gives 6000, 200020 gives 6002, 200040 gives
     * 6003, 103119 gives 2017, 103902 gives 6006, and anything else gives 6001. So 103000 with an
     * empty token ends at 6001. carrierName is mobileType only for 103000, 200020 and 200040.
     */
    public void parseLoginResult(o0000O0_2 jsonObject, AuthCallback callback) {

        try {
            Logger.verbose(TAG, "cm loginAuth resultCode=" + (jsonObject == null ? "null" : jsonObject.optInt("resultCode", -1)));
            // A null object throws here, after the null-safe log, and is reported as 6001 with an
            // empty result string.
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
            // desc is the fallback only when resultDesc is empty by Md5Util.isEmpty.
            if (Md5Util.isEmpty(desc)) {
                desc = jsonObject.optString("desc");
            }
            String cmAuthType = jsonObject.optString("authType");
            Bundle extra = new Bundle();
            extra.putString("cm_authtype", cmAuthType);
            callback.onResult(operatorType, result, type, carrierName, code, desc, token, "", "", extra);
        } catch (Throwable t) {
            Logger.info(TAG, "cmcc loginAuth e:", t);
            String result = jsonObject == null ? "" : jsonObject.toString();
            String message = t.getMessage();
            callback.onResult(operatorType, result, 6001, "", -1, message, "", "", "", null);
        }
    }

    /**
     * Starts from 7001 with an empty description and number. With isSDK true, success needs
     * resultCode 103000 and a true boolean desc, and securityphone is read but desc is not. With
     * isSDK false, 103000 alone succeeds, and desc and securityphone are both read. Success yields
     * 7000. Failure yields 2017 for 103119, for example with isSDK true and an empty desc, and
     * otherwise 7001 with desc replaced by a fixed message.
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
                    // Read even on failure, so a failed result still forwards any securityphone it
                    // carries, including the one CmAuthImpl inserts.
                    number = jsonObject.optString("securityphone");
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
                // A null object does not throw here: the callback receives 7001, resultCode -1 and
                // an empty result string.
                Logger.notice(TAG, "CM getPhoneInfo result error, result is null");
            }
            callback.onResult(operatorType, result, code, "", resultCode, desc, "", number, "", null);
        } catch (Throwable e) {
            Logger.info(TAG, "CM getPhoneInfo result error." + e.getMessage(), e);
            String message = e.getMessage();
            String result = "";
            if (jsonObject != null) {
                result = jsonObject.toString();
            }
            callback.onResult(operatorType, result, 7001, "", -1, message, "", "", "", null);
        }
    }

}
