/*
 * Holds one OkHttpClient with fixed timeouts and SystemParamsInterceptor, and hands out builders
 * derived from it. Each caller adds its own interceptors on top while sharing the base client's
 * settings. Interceptor lookup is delegated to YueNetworkInterceptorFactory.
 */
package com.brivelix.yuehome.network

import com.brivelix.architecture.network.component.NetworkComponentManager
import com.brivelix.common.network.interceptor.system.SystemParamsInterceptor
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/** The host's network parts: one base client with the system parameters on every request, and the interceptors. */
class YueNetworkComponentManager : NetworkComponentManager {

    private val interceptorFactory = YueNetworkInterceptorFactory()

    /**
     * Timeouts: 15 seconds to connect, and 20 seconds each to read and write.
     */
    private val baseClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .addInterceptor(SystemParamsInterceptor(YueSystemParamsProvider()))
        .build()

    /**
     * newBuilder shares the base client's connection pool and dispatcher, and interceptors added
     * to the builder leave the base client unchanged.
     */
    override fun newClientBuilder(): OkHttpClient.Builder = baseClient.newBuilder()

    override fun resolveInterceptor(apiClass: KClass<*>?, interceptorClass: KClass<out Interceptor>): Interceptor =
        interceptorFactory.resolve(apiClass, interceptorClass)
}
