/*
 * Declares suspend Retrofit calls to the central tenant service: one reads details for the tenant
 * IDs passed as a single query string, the other lists the tenants bound to the current user, both
 * as lists wrapped in ApiResponse.
 */
package com.brivelix.tenant.impl.api

import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.auth.api.network.interceptor.CentralAuthInterceptor
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import com.brivelix.tenant.impl.model.transmit.resp.TenantDetailResp
import com.brivelix.tenant.impl.model.transmit.resp.TenantListItemResp
import retrofit2.http.GET
import retrofit2.http.Query

@Interceptors(
    CentralBaseUrlInterceptor::class,
    CentralAuthInterceptor::class,
)
interface TenantCenterApi {

    @GET(TENANT_DETAIL_PATH)
    suspend fun tenantDetails(@Query("tenantIds") tenantIds: String): ApiResponse<List<TenantDetailResp>>

    @GET(AUTHORIZED_TENANT_LIST_PATH)
    suspend fun authorizedTenantList(): ApiResponse<List<TenantListItemResp>>

    /**
     * Both paths start with a slash, so Retrofit resolves them from the base URL's host rather
     * than appending them to its path.
     */
    companion object {
        const val TENANT_DETAIL_PATH = "/app-api/center/tenant/getTenantByTenantId"
        const val AUTHORIZED_TENANT_LIST_PATH = "/app-api/usercenter/tenant-user/bind-list"
    }
}
