/*
 * Declares a Retrofit suspend endpoint that fetches the login configuration, with
 * CentralBaseUrlInterceptor attached through the Interceptors annotation.
 */
package com.brivelix.common.api

import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.model.transmit.resp.LoginConfigResp
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import retrofit2.http.GET

@Interceptors(CentralBaseUrlInterceptor::class)
interface LoginConfigApi {

    @GET("/app-api/brivelixApp/config/loginConfig")
    suspend fun loginConfig(): ApiResponse<LoginConfigResp>
}
