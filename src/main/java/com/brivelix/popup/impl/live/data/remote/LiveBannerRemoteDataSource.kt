/*
 * Fetches the banner list for position 7 through a Retrofit interface created by ApiFactory.
 * Central base-URL and auth interceptors are attached through the annotation.
 */
package com.brivelix.popup.impl.live.data.remote

import com.brivelix.architecture.network.ApiFactory
import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.auth.api.network.interceptor.CentralAuthInterceptor
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import com.brivelix.popup.impl.live.model.LiveBannerResp
import retrofit2.http.GET
import retrofit2.http.Query

/** The banners of the live position (7), newest first; the first one is the live entrance. */
class LiveBannerRemoteDataSource {
    @Interceptors(CentralBaseUrlInterceptor::class, CentralAuthInterceptor::class)
    interface LiveBannerApi {
        @GET("/app-api/promotion/banner/list")
        suspend fun list(@Query("position") position: Int): ApiResponse<List<LiveBannerResp>>
    }

    /**
     * The response is returned as is, so checking its code and choosing a banner is left to the
     * caller.
     */
    suspend fun listLiveBanners(): ApiResponse<List<LiveBannerResp>> =
        ApiFactory.create(LiveBannerApi::class).list(LIVE_POSITION)

    private companion object {
        const val LIVE_POSITION = 7
    }
}
