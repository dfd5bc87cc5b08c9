/*
 * Configures an ApiClient for the tenant gateway URL, with optional HTTP DNS and failure logging
 * under its own tag. Unlike the other two builders, its configureClient adds no interceptor, so
 * requests are sent as the service interface builds them.
 */
package http

import api.client.ApiClient
import com.brivelix.wuyouzd.comm.TenantConfigManager
import dns.HttpDnsResolver
import java.io.IOException
import app.log.XLogger
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.OkHttpClient

class TokenRetrofitBuilder: ApiClient() {

    override fun getBaseUrl(): String = TenantConfigManager.getCurrentGatewayUrl()

    override fun configureClient(builder: OkHttpClient.Builder) {
        if (HttpDnsResolver.isEnabled) {
            builder.dns(HttpDnsResolver())
        }
        builder.eventListener(TokenFailureCallback())
    }

    internal class TokenFailureCallback : EventListener() {
        override fun callFailed(call: Call, ioe: IOException) {
            super.callFailed(call, ioe)
            val url = call.request().url
            XLogger.error("TokenRetrofitBuilder", "request url = " + url + " ,error msg = " + ioe.message)
        }
    }
}
