// Part of the Aliyun HttpDNS stand-in (see HttpDns).
package com.alibaba.sdk.android.httpdns;

public enum RequestIpType {
    v4, v6, both
}
