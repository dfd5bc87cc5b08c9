// Stand-in for Jiguang JVerification, the carrier one-click sign-in SDK (cn.jiguang.verifysdk.api).
// A sign-in service is not rebuilt: initialisation, number pre-fetch and sign-in all answer that
// one-click sign-in is not available, on the main thread as the SDK would.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class JVerificationInterface {
    /** The SDK's code for "the one-click service is not available here". */
    public static final int CODE_NOT_AVAILABLE = 8004;
    private static final String NOT_AVAILABLE = "one-click sign-in is not available";

    private JVerificationInterface() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setAuth(Context context, boolean auth) {
    }

    public static void init(Context context, RequestCallback<String> callback) {
        post(() -> callback.onResult(CODE_NOT_AVAILABLE, NOT_AVAILABLE));
    }

    public static boolean isInitSuccess() {
        return false;
    }

    public static boolean isValidePreloginCache(Context context) {
        return false;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        post(() -> listener.onResult(CODE_NOT_AVAILABLE, NOT_AVAILABLE, null));
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        post(() -> listener.onResult(CODE_NOT_AVAILABLE, NOT_AVAILABLE, null, null));
    }

    public static void dismissLoginAuthActivity(boolean needCloseAnim, RequestCallback<String> callback) {
        post(() -> callback.onResult(CODE_NOT_AVAILABLE, NOT_AVAILABLE));
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }
}
