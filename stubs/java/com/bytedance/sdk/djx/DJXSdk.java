// Stand-in for the DJX short-drama SDK (com.bytedance.sdk.djx): no content server or video engine
// is reachable here, so it plays nothing real. It keeps init/start state, and its widgets are
// plain fragments listing a small drama catalogue whose locked episodes go through the app's
// unlock listener. Only the members the app calls.
package com.bytedance.sdk.djx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class DJXSdk {
    /** Called once start has finished: success, a message and the error, if any. */
    public interface StartListener {
        void onStartComplete(boolean success, String message, Object error);
    }

    private static DJXSdkConfig config;
    private static boolean started;
    private static final DJXWidgetFactory FACTORY = new DJXWidgetFactory();

    private DJXSdk() {
    }

    public static void init(Context context, String configAsset, DJXSdkConfig sdkConfig) {
        if (context == null || configAsset == null || configAsset.isEmpty() || sdkConfig == null) {
            throw new IllegalArgumentException("context, config asset and config are required");
        }
        config = sdkConfig;
    }

    public static boolean isStartSuccess() {
        return started;
    }

    /** Finishes on the main thread; fails when init was not called first. */
    public static void start(StartListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            started = config != null;
            if (listener != null) {
                listener.onStartComplete(started, started ? "ok" : "init first", null);
            }
        });
    }

    /** The widget factory, or null before a successful start. */
    public static DJXWidgetFactory factory() {
        return started ? FACTORY : null;
    }
}
