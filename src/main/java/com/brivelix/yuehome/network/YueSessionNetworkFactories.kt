package com.brivelix.yuehome.network

import com.brivelix.auth.api.network.interceptor.CentralAuthInterceptor
import com.brivelix.auth.impl.session.CenterTokenNetworkFactory
import com.brivelix.auth.impl.session.TenantSessionNetworkFactory
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import com.brivelix.common.network.interceptor.routing.TenantBaseUrlInterceptor
import kotlin.reflect.KClass
import okhttp3.Interceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds an API on a chain of the given interceptors, built by hand rather than from the API's annotation. */
private fun <T : Any> createOnChain(
    componentManager: YueNetworkComponentManager,
    apiClass: KClass<T>,
    chain: List<KClass<out Interceptor>>,
): T {
    val builder = componentManager.newClientBuilder()
    chain.forEach { builder.addInterceptor(componentManager.resolveInterceptor(null, it)) }
    return Retrofit.Builder()
        .baseUrl("http://localhost/")
        .client(builder.build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(apiClass.java)
}

/** The central token refresh: central server, no token interceptor (it renews the token itself). */
class YueCenterTokenNetworkFactory(private val componentManager: YueNetworkComponentManager) : CenterTokenNetworkFactory {
    override fun <T : Any> create(apiClass: KClass<T>): T =
        createOnChain(componentManager, apiClass, listOf(CentralBaseUrlInterceptor::class))
}

/** Tenant authorization: central server, signed in as the central user. */
class YueTenantAuthorizationNetworkFactory(private val componentManager: YueNetworkComponentManager) : TenantSessionNetworkFactory {
    override fun <T : Any> create(apiClass: KClass<T>): T =
        createOnChain(componentManager, apiClass, listOf(CentralBaseUrlInterceptor::class, CentralAuthInterceptor::class))
}

/** Tenant token refresh: the tenant's gateway, no token interceptor (it renews the token itself). */
class YueTenantRefreshNetworkFactory(private val componentManager: YueNetworkComponentManager) : TenantSessionNetworkFactory {
    override fun <T : Any> create(apiClass: KClass<T>): T =
        createOnChain(componentManager, apiClass, listOf(TenantBaseUrlInterceptor::class))
}
