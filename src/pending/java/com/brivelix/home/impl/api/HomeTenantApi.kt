/*
 * Retrofit service for paged products, banners for a position and channel, and the product
 * category list. Its requests are declared with the tenant-named interceptors rather than the ones
 * on HomeApi.
 */
package com.brivelix.home.impl.api

import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.auth.api.network.interceptor.TenantAuthInterceptor
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.network.interceptor.routing.TenantBaseUrlInterceptor
import com.brivelix.home.impl.model.transmit.resp.HomeOperationBannerResp
import com.brivelix.home.impl.model.transmit.resp.HomeProductCategoryResp
import com.brivelix.home.impl.model.transmit.resp.HomeProductResp
import com.brivelix.home.impl.model.transmit.resp.PagerResp
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

@Interceptors(
    TenantBaseUrlInterceptor::class,
    TenantAuthInterceptor::class,
)
interface HomeTenantApi {

    companion object {
        const val TENANT_BANNER_POSITION = 101
    }

    /**
     * Every entry in queries becomes a query parameter, so paging and filters are up to the
     * caller.
     */
    @GET("/app-api/product/spu/app/page")
    suspend fun getHomeProductPage(
        @QueryMap queries: Map<String, String>
    ): ApiResponse<PagerResp<HomeProductResp>>

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null channelId sends only
     * position.
     */
    @GET("/app-api/promotion/banner/list")
    suspend fun getTenantBanners(
        @Query("position") position: Int,
        @Query("channelId") channelId: Long?
    ): ApiResponse<List<HomeOperationBannerResp>>

    @GET("/app-api/product/category/list")
    suspend fun getProductCategories(): ApiResponse<List<HomeProductCategoryResp>>
}
