// Stand-in for the Volcengine TTSDK's AppLog (not served; see com.pandora.vod.VodSDK): the
// analytics upload is not rebuilt; start only records that it was asked to run.
package com.pandora.common.applog;

public final class AppLogWrapper {
    private static volatile boolean started;

    private AppLogWrapper() {
    }

    public static void start() {
        started = true;
    }
}
