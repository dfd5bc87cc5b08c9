// Part of the Aliyun HttpDNS stand-in (see HttpDns).
package com.alibaba.sdk.android.httpdns.log;

public interface ILogger {
    void log(String msg);
}
