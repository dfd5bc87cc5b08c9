/*
 * Retrofit interface for the video reward flow: reading config and status, starting an order,
 * fetching an order by claim number and claiming it. The last three return the same order response
 * type. Every call takes a CentralRequestIdentity as a request tag alongside its path, query or
 * body.
 */
package com.brivelix.content.detail.impl.shortvideo.reward

import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.auth.api.network.CentralRequestIdentity
import com.brivelix.auth.api.network.interceptor.CentralAuthInterceptor
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import com.google.gson.annotations.SerializedName
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Tag

@Interceptors(
    value = [
        CentralBaseUrlInterceptor::class,
        CentralAuthInterceptor::class
    ]
)
interface ShortVideoRewardApi {
    @GET("/app-api/earn/play/video/red-packet-config")
    suspend fun config(
        @Tag identity: CentralRequestIdentity
    ): ApiResponse<ShortVideoRewardConfigResp>

    @GET("/app-api/earn/play/video/red-packet-status")
    suspend fun status(
        @Tag identity: CentralRequestIdentity
    ): ApiResponse<ShortVideoRewardStatusResp>

    @POST("/app-api/earn/play/video/red-packet/start")
    suspend fun start(
        @Body request: StartReq,
        @Tag identity: CentralRequestIdentity
    ): ApiResponse<ShortVideoRewardOrderResp>

    @GET("/app-api/earn/play/video/red-packet/get")
    suspend fun get(
        @Query("claimOrderNo") claimOrderNo: String,
        @Tag identity: CentralRequestIdentity
    ): ApiResponse<ShortVideoRewardOrderResp>

    @POST("/app-api/earn/play/video/red-packet/claim")
    suspend fun claim(
        @Body request: ClaimReq,
        @Tag identity: CentralRequestIdentity
    ): ApiResponse<ShortVideoRewardOrderResp>

    data class StartReq(
        @SerializedName("videoId") val videoId: Long,
        @SerializedName("startRequestId") val startRequestId: String,
        @SerializedName("videoDurationSeconds") val videoDurationSeconds: Int? = null
    )

    data class ClaimReq(
        @SerializedName("claimOrderNo") val claimOrderNo: String
    )
}
