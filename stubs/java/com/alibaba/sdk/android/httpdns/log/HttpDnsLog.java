// Part of the Aliyun HttpDNS stand-in (see HttpDns): the SDK's log switch and log sink.
package com.alibaba.sdk.android.httpdns.log;

public final class HttpDnsLog {
    private static boolean enabled;
    private static ILogger logger;

    private HttpDnsLog() {
    }

    public static void enable(boolean enable) {
        enabled = enable;
    }

    public static void setLogger(ILogger logger) {
        HttpDnsLog.logger = logger;
    }
}
