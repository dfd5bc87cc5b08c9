/*
 * Gives the tenant routing interceptor its base URL: the current gateway address, else the current
 * domain, passed through ServerAddress.resolve. It gives null when neither exists.
 */
package com.brivelix.tenant.impl.network.interceptor

import com.brivelix.common.network.interceptor.routing.TenantBaseUrlInterceptor
import com.brivelix.common.network.routing.ServerAddress
import com.brivelix.tenant.impl.manager.TenantContextManager

/** Sends tenant requests to the current tenant's gateway. */
class TenantUrlRoutingInterceptor : TenantBaseUrlInterceptor() {
    override fun currentBaseUrl(): String? = TenantContextManager.currentGatewayUrl()?.let(ServerAddress::resolve)
}
