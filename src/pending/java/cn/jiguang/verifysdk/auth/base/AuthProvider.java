/*
 * Base contract for carrier authentication providers. The string fields name each carrier and SDK
 * variant. The integer codes select the operations for dispatch, which subclasses override and
 * chain through super, so any code they do not handle ends here with null. A provider is given its
 * app credentials before getToken, login or preGetPhoneInfo, and isAvailable reports false unless
 * a subclass overrides it.
 */
package cn.jiguang.verifysdk.auth.base;

import android.os.Bundle;

public abstract class AuthProvider {

    public static String unicomType = "CU";
    public static String telecomType = "CT";
    public static String mobileType = "CM";
    public static String mobileHkType = "CMHK";

    public static String unicomV2Type = "CU2";
    public static String unicomV3Type = "CU3";

    public static String telecomV2Type = "CT2";
    public static String telecomV3Type = "CT3";
    public static String telecomV4Type = "CT4";

    public static String mobileV2Type = "CM2";

    public static String mobileV3Type = "CM3";

    /**
     * Takes the value mobileType holds at class initialization; since none of these fields is
     * final, a later change to mobileType does not carry over.
     */
    public static String mobileDefaultType = mobileType;
    public static String unicomDefaultType = unicomType;

    public static boolean enabled = true;

    public static int SET_DEBUG_MODE = 0x01;
    public static int DEL_SCRIP = 0x02;
    public static int GET_NETWORK_TYPE = 0x03;
    public static int QUIT_AUTH = 0x04;
    public static int HAS_ACTIVITY = 0x05;
    public static int IS_LOGIN_ACTIVITY = 0x06;


    public boolean isAvailable() {
        return false;
    }

    abstract public void initAppInfo(String appId, String appKey, int timeOut, Bundle params);

    abstract public String getOperatorType();

    abstract public void preGetPhoneInfo(final AuthCallback callback);

    abstract public void setAppInfo(String appId, String appKey, int timeOut, Bundle params);

    abstract public void getToken(final AuthCallback callback);

    abstract public void login(final AuthCallback callback);

    public Object dispatch(int what, Object arg) {
        return null;
    }

    public void release() {
    }
}
