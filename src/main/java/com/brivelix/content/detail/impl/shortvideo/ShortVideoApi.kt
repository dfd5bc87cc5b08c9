/*
 * Declares the Retrofit endpoints for the short-video feed. There is a paged video list and a
 * config lookup by key, and both are suspend calls that return `ApiResponse` wrappers. The
 * `@Interceptors` annotation lists two interceptor classes for this interface.
 */
package com.brivelix.content.detail.impl.shortvideo

import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.auth.api.network.interceptor.CentralAuthInterceptor
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import com.brivelix.content.detail.impl.model.transmit.resp.ContentDetailPagerResp
import retrofit2.http.GET
import retrofit2.http.Query

@Interceptors(
    CentralBaseUrlInterceptor::class,
    CentralAuthInterceptor::class
)
internal interface ShortVideoApi {

    /**
     * `tenantIds` is a `List`, so Retrofit sends one `tenantIds` query parameter per element; an
     * empty list adds none.
     */
    @GET("/app-api/promotion/video/page")
    suspend fun getPage(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("tenantIds") tenantIds: List<Long>,
        @Query("randomVideoId") randomVideoId: Long
    ): ApiResponse<ContentDetailPagerResp<ShortVideoResp>>

    /**
     * Only `configKey` is sent, and the reply is parsed into `ShortVideoConfigResp`.
     */
    @GET("/app-api/system/config/get")
    suspend fun getProductCardConfig(
        @Query("configKey") configKey: String
    ): ApiResponse<ShortVideoConfigResp>
}
