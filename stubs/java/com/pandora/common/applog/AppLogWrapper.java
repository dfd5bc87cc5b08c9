// Stand-in for the TTSDK environment (see com.pandora.common.env.Env): its usage log, which
// reports nothing anywhere.
package com.pandora.common.applog;

public final class AppLogWrapper {
    private static boolean started;

    private AppLogWrapper() {
    }

    public static void start() {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
