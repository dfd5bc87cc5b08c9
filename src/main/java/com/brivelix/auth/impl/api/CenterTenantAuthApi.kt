/*
 * Declares Retrofit endpoints that get a TenantAuthTokenResp from the central user center. One
 * call authorizes a tenant from a TenantAuthReq, and the other binds a tenant using an invite
 * code. Both calls go through the central base-URL interceptor and CentralAuthInterceptor.
 */
package com.brivelix.auth.impl.api

import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.auth.api.network.interceptor.CentralAuthInterceptor
import com.brivelix.auth.impl.model.transmit.req.TenantAuthReq
import com.brivelix.auth.impl.model.transmit.req.TenantInviteAuthReq
import com.brivelix.auth.impl.model.transmit.resp.TenantAuthTokenResp
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import retrofit2.http.Body
import retrofit2.http.POST

@Interceptors(
    CentralBaseUrlInterceptor::class,
    CentralAuthInterceptor::class,
)
interface CenterTenantAuthApi {
    @POST(TENANT_AUTH_PATH)
    suspend fun authorizeTenant(@Body request: TenantAuthReq): ApiResponse<TenantAuthTokenResp>

    /**
     * This path is written inline, so unlike TENANT_AUTH_PATH it has no shared constant.
     */
    @POST("/app-api/usercenter/center-user/user-tenant-invite-auth")
    suspend fun bindTenantByInviteCode(@Body request: TenantInviteAuthReq): ApiResponse<TenantAuthTokenResp>

    companion object {
        const val TENANT_AUTH_PATH = "/app-api/usercenter/center-user/user-tenant-auth"
    }
}
