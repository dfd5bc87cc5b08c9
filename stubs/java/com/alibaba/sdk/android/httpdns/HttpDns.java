// Stand-in for Aliyun HttpDNS (com.alibaba.sdk.android.httpdns): the service answers host lookups
// with the system resolver instead of Aliyun's DNS-over-HTTP servers.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public final class HttpDns {
    private static final HttpDnsService SERVICE = new HttpDnsService();

    private HttpDns() {
    }

    public static HttpDnsService getService(Context context, String accountId) {
        return SERVICE;
    }
}
