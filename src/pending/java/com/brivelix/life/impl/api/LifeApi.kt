/*
 * Declares the Retrofit suspend GET endpoints behind the life page, from banners and page config
 * to feed tabs and search. Each one returns an ApiResponse wrapper, and the paged calls wrap a
 * LifePagerResp. Only the central base-URL interceptor is listed on the interface.
 */
package com.brivelix.life.impl.api

import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import com.brivelix.life.impl.model.transmit.resp.LifeBannerResp
import com.brivelix.life.impl.model.transmit.resp.LifeConfigResp
import com.brivelix.life.impl.model.transmit.resp.LifeDisplayPageResp
import com.brivelix.life.impl.model.transmit.resp.LifeFeedContentResp
import com.brivelix.life.impl.model.transmit.resp.LifePagerResp
import com.brivelix.life.impl.model.transmit.resp.LifeSearchKeywordResp
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 人生 (Life) 域接口
 */
@Interceptors(CentralBaseUrlInterceptor::class)
interface LifeApi {

    /**
     * channelId is nullable; Retrofit leaves out a query parameter whose value is null, so the
     * request then carries only position.
     */
    @GET("/app-api/promotion/banner/list")
    suspend fun getLifeBanners(
        @Query("position") position: Int,
        @Query("channelId") channelId: Long?
    ): ApiResponse<List<LifeBannerResp>>

    @GET("/app-api/promotion/life-page/config")
    suspend fun getLifeConfig(): ApiResponse<LifeConfigResp>

    /**
     * The caller chooses the keys, and each map entry becomes one query parameter.
     */
    @GET("/app-api/promotion/life-page/feed-tab-contents")
    suspend fun getTabContents(@QueryMap queries: Map<String, String>): ApiResponse<LifePagerResp<LifeFeedContentResp>>

    @GET("/app-api/promotion/life-page/search-keywords")
    suspend fun getSearchKeywords(): ApiResponse<List<LifeSearchKeywordResp>>

    /**
     * Paging is explicit through pageNo and pageSize, and storeRole is sent as "true" or "false".
     */
    @GET("/app-api/promotion/life-page/feed-search")
    suspend fun searchLifePage(
        @Query("keyword") keyword: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("tenantId") tenantId: String,
        @Query("storeRole") storeRole: Boolean
    ): ApiResponse<LifePagerResp<LifeDisplayPageResp>>
}
