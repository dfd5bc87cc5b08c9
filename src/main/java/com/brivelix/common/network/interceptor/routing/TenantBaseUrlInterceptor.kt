package com.brivelix.common.network.interceptor.routing

import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/** Sends each request to the current tenant's gateway; fails when there is no current tenant. */
abstract class TenantBaseUrlInterceptor : Interceptor {

    /** The gateway of the current tenant, or null when there is none. */
    protected abstract fun currentBaseUrl(): String?

    override fun intercept(chain: Interceptor.Chain): Response {
        val target = currentBaseUrl()?.toHttpUrlOrNull() ?: throw IOException("Tenant gateway unavailable")
        val request = chain.request()
        val url = request.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
