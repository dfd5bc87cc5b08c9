/*
 * Sends error and info messages to the Android log with an "IP_" tag prefix, but only while the
 * static enabled flag is true.
 */
package app.ipstack;

import android.util.Log;

public abstract class IpLog {
    public static boolean enabled;

    public static void logError(String tag, String msg, Throwable th) {
        if (enabled) {
            Log.e("IP_" + tag, msg, th);
        }

    }

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            Log.i("IP_" + tag, msg);
        }

    }
}
