/*
 * Retrofit endpoints on the central service: a GET that reads the short-video reward config and a
 * POST that reports play progress. Both calls carry a CentralRequestIdentity tag. The report also
 * carries a VideoProgressContext tag, which Retrofit's @Tag stores under the parameter's declared
 * type so the network interceptor in VideoProgressOkHttpCustomizer can look it up. config returns
 * the raw Response, so HTTP error codes come back as values; report returns the body directly and
 * so throws on a non-2xx status.
 */
package com.brivelix.content.detail.impl.progress

import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.architecture.network.annotation.OkHttpCustomizer
import com.brivelix.auth.api.network.CentralRequestIdentity
import com.brivelix.auth.api.network.interceptor.CentralAuthInterceptor
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import com.brivelix.content.detail.impl.model.transmit.req.VideoProgressReq
import com.brivelix.content.detail.impl.shortvideo.reward.ShortVideoRewardConfigResp

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Tag

/**
 * 中央服务的短视频配置查询与播放进度上报。
 *
 * 请求经 [VideoProgressOkHttpCustomizer] 定制：不自动重试、不跟随重定向，且进度上报只发送一次。
 */
@Interceptors(
    CentralBaseUrlInterceptor::class,
    CentralAuthInterceptor::class,
)
@OkHttpCustomizer(VideoProgressOkHttpCustomizer::class)
interface VideoProgressApi {
    /**
     * 获取中央短视频红包配置 (/app-api/earn/play/video/red-packet-config)。
     */
    @GET("/app-api/earn/play/video/red-packet-config")
    suspend fun config(
        @Tag identity: CentralRequestIdentity,
    ): Response<ApiResponse<ShortVideoRewardConfigResp>>

    /**
     * 上报视频播放进度。
     */
    @POST("/app-api/promotion/video-his/progress")
    suspend fun report(
        @Body request: VideoProgressReq,
        @Tag identity: CentralRequestIdentity,
        @Tag context: VideoProgressContext,
    ): ApiResponse<Long>
}
