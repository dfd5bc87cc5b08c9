/*
 * Retrofit service for home-screen data: an operation config, the feed tab list, and paged
 * feed-tab contents and live-page entries. Each method is a suspend call that returns its payload
 * wrapped in ApiResponse, with paged results inside PagerResp.
 */
package com.brivelix.home.impl.api

import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.auth.api.network.interceptor.CentralAuthInterceptor
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import com.brivelix.home.impl.model.transmit.resp.FeedTabContentResp
import com.brivelix.home.impl.model.transmit.resp.HomeLivePageContentResp
import com.brivelix.home.impl.model.transmit.resp.HomeOperationConfigResp
import com.brivelix.home.impl.model.transmit.resp.HomeTabResp
import com.brivelix.home.impl.model.transmit.resp.PagerResp
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * Names the interceptor classes for this service; HomeTenantApi pairs its calls with the
 * tenant-named counterparts instead.
 */
@Interceptors(
    CentralBaseUrlInterceptor::class,
    CentralAuthInterceptor::class,
)
interface HomeApi {

    @GET("/app-api/promotion/home-operation/config")
    suspend fun getHomeOperationConfig(): ApiResponse<HomeOperationConfigResp>

    @GET("/app-api/promotion/home-tab/feed-tabs")
    suspend fun getHomeFeedTabs(): ApiResponse<List<HomeTabResp>>

    /**
     * Paging and filter parameters are not fixed here: every map entry is sent as a query
     * parameter, so the caller picks the keys.
     */
    @GET("/app-api/promotion/home-tab/feed-tab-contents")
    suspend fun getHomeFeedTabContents(
        @QueryMap queries: Map<String, String>
    ): ApiResponse<PagerResp<FeedTabContentResp>>

    @GET("/app-api/promotion/page/display-home-live-page")
    suspend fun getHomeLivePage(
        @QueryMap queries: Map<String, String>
    ): ApiResponse<PagerResp<HomeLivePageContentResp>>
}
