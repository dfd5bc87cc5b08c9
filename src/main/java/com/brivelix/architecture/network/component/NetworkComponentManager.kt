package com.brivelix.architecture.network.component

import kotlin.reflect.KClass
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/** What the host hands [com.brivelix.architecture.network.ApiFactory]: its base client and its interceptors. */
interface NetworkComponentManager {
    /** A builder for a new client, holding the host's common interceptors. */
    fun newClientBuilder(): OkHttpClient.Builder

    /** The interceptor of [interceptorClass] for [apiClass]; apiClass is null for a chain built by hand. */
    fun resolveInterceptor(apiClass: KClass<*>?, interceptorClass: KClass<out Interceptor>): Interceptor
}
