/*
 * Configures an ApiClient against AppInfo.serverUrl. It adds the HTTP DNS resolver when enabled,
 * then ApiInterceptor, and logs each failed call's URL and error message.
 */
package http

import app.AppInfo
import api.client.ApiClient
import dns.HttpDnsResolver
import app.network.ApiInterceptor
import java.io.IOException
import app.log.XLogger
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.OkHttpClient

class RetrofitBuilder: ApiClient() {

    override fun getBaseUrl(): String = AppInfo.serverUrl

    override fun configureClient(builder: OkHttpClient.Builder) {
        if (HttpDnsResolver.isEnabled) {
            builder.dns(HttpDnsResolver())
        }
        // ApiInterceptor here, where AppRetrofitBuilder adds TenantApiInterceptor.
        builder.addInterceptor(ApiInterceptor())
        // OkHttp calls callFailed for I/O failures, while HTTP error statuses complete as normal
        // responses, so only transport failures are logged here.
        builder.eventListener(RetrofitFailureCallback())
    }

    internal class RetrofitFailureCallback : EventListener() {
        override fun callFailed(call: Call, ioe: IOException) {
            super.callFailed(call, ioe)
            val url = call.request().url
            XLogger.error("RetrofitBuilder", "request url = " + url + " ,error msg = " + ioe.message)
        }
    }
}
