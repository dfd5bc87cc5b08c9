/*
 * Groups the store and tenant endpoints of the mine area into two nested Retrofit interfaces.
 * Center calls the central service to authorize a tenant and read tenant info. Tenant covers the
 * tenant profile, store binding and lookup, order and coupon counts, and product pages. The outer
 * interface declares no methods and only namespaces the two.
 */
package com.brivelix.user.impl.api

import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.auth.api.network.interceptor.CentralAuthInterceptor
import com.brivelix.auth.api.network.interceptor.TenantAuthInterceptor
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import com.brivelix.common.network.interceptor.routing.TenantBaseUrlInterceptor
import com.brivelix.user.impl.model.transmit.req.UserMineBindStoreReq
import com.brivelix.user.impl.model.transmit.req.UserMineStoreListReq
import com.brivelix.user.impl.model.transmit.req.UserMineTenantAuthReq
import com.brivelix.user.impl.model.transmit.resp.UserMineOrderCountResp
import com.brivelix.user.impl.model.transmit.resp.UserMinePagerResp
import com.brivelix.user.impl.model.transmit.resp.UserMineProductResp
import com.brivelix.user.impl.model.transmit.resp.UserMineProfileResp
import com.brivelix.user.impl.model.transmit.resp.UserMineStoreInfoResp
import com.brivelix.user.impl.model.transmit.resp.UserMineStoreListResp
import com.brivelix.user.impl.model.transmit.resp.UserMineTenantAuthResp
import com.brivelix.user.impl.model.transmit.resp.UserMineTenantInfoResp
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface UserMineTenantApi {
    /**
     * Center names the central base-URL and central auth interceptor classes, the same pair as
     * UserMineApi.
     */
    @Interceptors(
        CentralBaseUrlInterceptor::class,
        CentralAuthInterceptor::class,
    )
    interface Center {
        @POST("/app-api/usercenter/center-user/user-tenant-auth")
        suspend fun authorizeTenant(@Body request: UserMineTenantAuthReq): ApiResponse<UserMineTenantAuthResp>

        /**
         * Uses the same path as TenantCenterApi.TENANT_DETAIL_PATH, but the result is decoded into
         * UserMineTenantInfoResp instead of TenantDetailResp.
         */
        @GET("/app-api/center/tenant/getTenantByTenantId")
        suspend fun tenantInfo(@Query("tenantIds") tenantIds: String): ApiResponse<List<UserMineTenantInfoResp>>
    }

    /**
     * Tenant names the tenant base-URL and tenant auth interceptor classes instead of the central
     * pair.
     */
    @Interceptors(
        TenantBaseUrlInterceptor::class,
        TenantAuthInterceptor::class,
    )
    interface Tenant {
        @GET("/app-api/member/user/get")
        suspend fun getUserInfo(): ApiResponse<UserMineProfileResp>

        @POST("/app-api/trade/brokerage-user/bindV2")
        suspend fun bindStore(@Body request: UserMineBindStoreReq): ApiResponse<Any?>

        /**
         * The store id is sent as a Long query parameter, while storeList posts its criteria in a
         * body and gets back a page.
         */
        @GET("/app-api/trade/delivery/pick-up-store/get")
        suspend fun storeInfo(@Query("id") id: Long): ApiResponse<UserMineStoreInfoResp>

        @POST("/app-api/trade/delivery/pick-up-store/getDestinationDistance")
        suspend fun storeList(@Body request: UserMineStoreListReq): ApiResponse<UserMinePagerResp<UserMineStoreListResp>>

        /**
         * userOrderCount is a POST with no body parameter, so Retrofit sends it with an empty
         * request body.
         */
        @POST("/app-api/trade/order/get-user-order-count")
        suspend fun userOrderCount(): ApiResponse<UserMineOrderCountResp>

        @GET("/app-api/product/user-coupon/getUserCouponNum")
        suspend fun userCouponCount(): ApiResponse<Int>

        @GET("/app-api/product/spu/app/page")
        suspend fun productSupplementPage(
            @QueryMap queries: Map<String, String>,
        ): ApiResponse<UserMinePagerResp<UserMineProductResp>>
    }
}
