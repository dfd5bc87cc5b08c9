/*
 * Configures an ApiClient for the tenant gateway. The base URL is read from TenantConfigManager on
 * each call to getBaseUrl. The OkHttp client gets the HTTP DNS resolver when it is enabled, then
 * the tenant interceptor, then a listener that logs the URL and message of each failed call.
 */
package http

import api.client.ApiClient
import com.brivelix.wuyouzd.comm.TenantConfigManager
import dns.HttpDnsResolver
import app.network.TenantApiInterceptor
import java.io.IOException
import app.log.XLogger
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.OkHttpClient

class AppRetrofitBuilder: ApiClient() {

    override fun getBaseUrl(): String = TenantConfigManager.getCurrentGatewayUrl()

    override fun configureClient(builder: OkHttpClient.Builder) {
        // When HttpDnsResolver is disabled, no dns is set here, so the builder keeps its existing
        // DNS.
        if (HttpDnsResolver.isEnabled) {
            builder.dns(HttpDnsResolver())
        }
        builder.addInterceptor(TenantApiInterceptor())
        builder.eventListener(AppFailureCallback())
    }

    internal class AppFailureCallback : EventListener() {
        override fun callFailed(call: Call, ioe: IOException) {
            super.callFailed(call, ioe)
            val url = call.request().url
            XLogger.error("RetrofitBuilder", "request url = " + url + " ,error msg = " + ioe.message)
        }
    }
}
