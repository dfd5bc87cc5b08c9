/*
 * Supplies OkHttp with host addresses from the HTTPDNS service and falls back to the system
 * resolver when nothing usable comes back. lookup asks the service synchronously for both IPv4 and
 * IPv6 entries and converts each string to an InetAddress. The companion holds an enable flag,
 * fixed at false, that gates routing the SDK's log output into the app logger.
 */
package dns

import com.alibaba.sdk.android.httpdns.HttpDns
import com.alibaba.sdk.android.httpdns.RequestIpType
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog
import app.log.XLogger
import config.AppConfig
import okhttp3.Dns

import java.net.InetAddress
import java.net.UnknownHostException

/**
 * 自定义 OkHttp DNS
 * 实现 HTTPDNS 的技术集成
 */
class HttpDnsResolver : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        val service = HttpDns.getService(AppConfig.context, "")
        val httpDnsResultForHostSync = service.getHttpDnsResultForHostSync(hostname, RequestIpType.both)
        val lookup = httpDnsResultForHostSync.ips
        val lookup6 = httpDnsResultForHostSync.ipv6s
        val result: MutableList<InetAddress> = ArrayList()
        // One unparsable address ends the conversion, and only the addresses added before it are
        // kept. IPv4 entries come first, so a bad IPv4 entry also drops every IPv6 one.
        try {
            lookup?.forEach {
                result.add(InetAddress.getByName(it))
            }
            lookup6?.forEach {
                result.add(InetAddress.getByName(it))
            }
        } catch (ignored: UnknownHostException) {
            // 解析失败时使用已得到的结果，若为空则回退到系统 DNS
        }
        return if (result.isEmpty()) Dns.SYSTEM.lookup(hostname) else result
    }

    companion object {

        //HTTPDNS 获取日志回调
        private fun logHttpDnsResult(resultILogger: String) {
            XLogger.debug("OkHttpDns", "resultILogger:$resultILogger")
        }

        // 是否启用 HttpDns
        val isEnabled = false

        // 配置 SDK 日志回调
        fun enableLogger() {
            if (!isEnabled) {
                XLogger.error("OkHttpDns", "HttpDns is not enabled")
                return
            }
            HttpDnsLog.enable(false)
            HttpDnsLog.setLogger { resultILogger: String ->
                logHttpDnsResult(
                    resultILogger
                )
            }
        }
    }
}
