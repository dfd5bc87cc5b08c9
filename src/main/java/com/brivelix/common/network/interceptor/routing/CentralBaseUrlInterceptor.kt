package com.brivelix.common.network.interceptor.routing

import com.brivelix.common.network.routing.ServerAddress
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/** Sends each request to the central server: its scheme, host and port are replaced, its path is kept. */
open class CentralBaseUrlInterceptor(private val baseUrl: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val target = ServerAddress.resolve(baseUrl).toHttpUrl()
        val request = chain.request()
        val url = request.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
