package com.brivelix.auth.impl.session

import kotlin.reflect.KClass

/** Builds the API that renews the central token, on a chain without the central token interceptor. */
interface CenterTokenNetworkFactory {
    fun <T : Any> create(apiClass: KClass<T>): T
}

/** Builds an API that the tenant session uses, on the chain the host chose for it. */
interface TenantSessionNetworkFactory {
    fun <T : Any> create(apiClass: KClass<T>): T
}
