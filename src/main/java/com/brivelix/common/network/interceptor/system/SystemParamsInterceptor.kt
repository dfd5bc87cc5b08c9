/*
 * Rewrites every OkHttp request with common headers: a JSON content type, the fields of a fresh
 * SystemParams snapshot, and a constant app-from value. It then adds the last active main tab
 * header when one is known. Finally, it passes the request's original Cookie header to the routing
 * cookie function, which decides the Cookie to send. The provider is queried once per request.
 */
package com.brivelix.common.network.interceptor.system

import com.brivelix.common.network.cookie.RequestRoutingCookieStore
import com.brivelix.common.network.header.LastActiveMainTabHeader

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 系统公共参数拦截器
 *
 * 依赖注入 provider。
 * 该拦截器负责通用 Header 注入，再由统一路由 Cookie Provider 决策 host cookie 注入。
 */
class SystemParamsInterceptor(
    private val provider: SystemParamsProvider,
    private val routingCookieProvider: (String?) -> String? =
        RequestRoutingCookieStore::cookieHeaderFor,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        /**
         * 系统参数固定挂到所有请求：
         * packageName / platform / versionCode / versionName / channel / app-from / timestamp / version
         */
        val params = provider.currentSystemParams()
        // header() replaces any same-named header the caller set, so a caller's Content-Type or
        // version header is overwritten rather than duplicated.
        val requestBuilder = chain.request().newBuilder()
            .header(HEADER_CONTENT_TYPE, CONTENT_TYPE_JSON)
            .header(HEADER_PACKAGE_NAME, params.packageName)
            .header(HEADER_PLATFORM, params.platform)
            .header(HEADER_VERSION_CODE, params.versionCode)
            .header(HEADER_VERSION_NAME, params.versionName)
            .header(HEADER_CHANNEL, params.channel)
            .header(HEADER_APP_FROM, APP_FROM_VALUE)
            .header(HEADER_TIMESTAMP, params.timestamp)
            .header(HEADER_VERSION, params.version)

        LastActiveMainTabHeader.addTo(requestBuilder)

        // The cookie is read from chain.request(), not the builder, so the routing function sees
        // the caller's value. A null result leaves that original Cookie in place, because
        // newBuilder already copied it.
        routingCookieProvider(chain.request().header(HEADER_COOKIE))?.let { cookie ->
            requestBuilder.header(HEADER_COOKIE, cookie)
        }
        return chain.proceed(requestBuilder.build())
    }

    companion object {
        private const val HEADER_CONTENT_TYPE = "Content-Type"
        private const val HEADER_COOKIE = "Cookie"
        private const val HEADER_PACKAGE_NAME = "packageName"
        private const val HEADER_PLATFORM = "platform"
        private const val HEADER_VERSION_CODE = "versionCode"
        private const val HEADER_VERSION_NAME = "versionName"
        private const val HEADER_CHANNEL = "channel"
        private const val HEADER_APP_FROM = "app-from"
        private const val HEADER_TIMESTAMP = "timestamp"
        private const val HEADER_VERSION = "version"

        private const val CONTENT_TYPE_JSON = "application/json; charset=utf-8"
        private const val APP_FROM_VALUE = "ylsh"
    }
}
