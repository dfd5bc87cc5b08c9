/*
 * Declares the Retrofit suspend endpoints for creating a live booking and for updating a booking's
 * status. Both send a JSON body by POST and return an ApiResponse wrapper, with the central
 * base-URL and auth interceptors listed on the interface.
 */
package com.brivelix.live.impl.api

import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.auth.api.network.interceptor.CentralAuthInterceptor
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import com.brivelix.live.impl.model.transmit.req.LiveBookCreateReq
import com.brivelix.live.impl.model.transmit.req.LiveBookStatusReq
import com.brivelix.live.impl.model.transmit.resp.LiveBookCreateResp
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 直播预约接口
 */
@Interceptors(CentralBaseUrlInterceptor::class, CentralAuthInterceptor::class)
interface LiveReservationApi {
    @POST("/app-api/usercenter/center-user-live-book/create")
    suspend fun createLiveBook(
        @Body request: LiveBookCreateReq
    ): ApiResponse<LiveBookCreateResp>

    /**
     * Unlike create, which returns a LiveBookCreateResp, this call returns only a wrapped Boolean.
     */
    @POST("/app-api/usercenter/center-user-live-book/status")
    suspend fun updateLiveBookStatus(
        @Body request: LiveBookStatusReq
    ): ApiResponse<Boolean>
}
