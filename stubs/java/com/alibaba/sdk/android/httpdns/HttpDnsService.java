// Part of the Aliyun HttpDNS stand-in (see HttpDns).
package com.alibaba.sdk.android.httpdns;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class HttpDnsService {
    /** Resolves with the system resolver; an unknown host gives empty lists. */
    public HTTPDNSResult getHttpDnsResultForHostSync(String host, RequestIpType type) {
        List<String> v4 = new ArrayList<>();
        List<String> v6 = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet6Address) {
                    if (type != RequestIpType.v4) {
                        v6.add(address.getHostAddress());
                    }
                } else if (type != RequestIpType.v6) {
                    v4.add(address.getHostAddress());
                }
            }
        } catch (UnknownHostException ignored) {
        }
        return new HTTPDNSResult(host, v4.toArray(new String[0]), v6.toArray(new String[0]));
    }
}
