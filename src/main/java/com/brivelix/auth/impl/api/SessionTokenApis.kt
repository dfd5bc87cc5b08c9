package com.brivelix.auth.impl.api

import com.brivelix.auth.impl.model.transmit.resp.CenterAuthTokenResp
import com.brivelix.auth.impl.model.transmit.resp.TenantAuthTokenResp
import com.brivelix.common.model.transmit.ApiResponse
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** Renews the central token; built by the center token network factory. */
interface CenterTokenRefreshApi {
    @POST("/app-api/system/center-user/refresh-token")
    suspend fun refreshToken(
        @Header("Authorization") authorization: String,
        @Query("refreshToken") refreshToken: String,
    ): ApiResponse<CenterAuthTokenResp>
}

/** Renews a tenant token at the tenant's gateway; built by the tenant refresh network factory. */
interface TenantTokenRefreshApi {
    @POST("/app-api/member/auth/refresh-token")
    suspend fun refreshToken(
        @Header("tenant-id") tenantId: String,
        @Header("Authorization") authorization: String,
        @Query("refreshToken") refreshToken: String,
    ): ApiResponse<TenantAuthTokenResp>
}
