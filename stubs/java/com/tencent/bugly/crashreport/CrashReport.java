// Stand-in for Tencent Bugly's crash reporter (com.tencent.bugly:crashreport), whose core is
// native: it keeps the strategy it was started with and sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {
    private static UserStrategy strategy;
    private static String appId;

    private CrashReport() {
    }

    public static class UserStrategy {
        private String deviceId;
        private String deviceModel;
        private String appChannel;

        public UserStrategy(Context context) {
        }

        public UserStrategy setDeviceID(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public UserStrategy setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public UserStrategy setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }
    }

    /**
     * Ignores context and debug and installs no crash handler, unlike Bugly's initCrashReport,
     * which starts catching uncaught crashes.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
        CrashReport.appId = appId;
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.strategy = strategy;
    }
}
