package com.brivelix.user.impl.api

import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.auth.api.network.interceptor.TenantAuthInterceptor
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.network.interceptor.routing.TenantBaseUrlInterceptor
import com.brivelix.user.impl.model.transmit.resp.UserMineFeedbackResp
import com.brivelix.user.impl.model.transmit.resp.UserMinePagerResp
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The user's feedback at the current tenant, where the feedback page submits it: list, one record, evaluate its reply. */
@Interceptors(
    TenantBaseUrlInterceptor::class,
    TenantAuthInterceptor::class,
)
interface UserMineFeedbackApi {
    @GET("/app-api/member/feedback/page")
    suspend fun page(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): ApiResponse<UserMinePagerResp<UserMineFeedbackResp>>

    @GET("/app-api/member/feedback/get")
    suspend fun get(@Query("id") id: Long): ApiResponse<UserMineFeedbackResp>

    /** [request]: id and satisfaction (1 satisfied, 2 general, 3 unsatisfied). */
    @POST("/app-api/member/feedback/evaluate")
    suspend fun evaluate(@Body request: Map<String, Long>): ApiResponse<Boolean>
}
