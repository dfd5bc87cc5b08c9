// Stand-in for the JPush push SDK (cn.jpush.android.api): a push service is not rebuilt, so the
// client starts without a connection and gets no registration id.
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.data.JPushCollectControl;

public final class JPushInterface {
    /** The broadcasts through which the SDK hands events to the app's JPushMessageReceiver. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    private static boolean initialized;
    private static int badgeNumber;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setCollectControl(Context context, JPushCollectControl control) {
    }

    public static void setDataInsightsEnable(Context context, boolean enable) {
    }

    public static void setLinkMergeEnable(Context context, boolean enable) {
    }

    public static void setGeofenceEnable(Context context, boolean enable) {
    }

    public static void setSmartPushEnable(Context context, boolean enable) {
    }

    public static void init(Context context) {
        initialized = true;
    }

    /** Empty: no push server has registered this device. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setBadgeNumber(Context context, int number) {
        badgeNumber = number;
    }
}
