/*
 * Declares the configuration request sent to the central server, signed in as the central user,
 * with the installation parameters as its body.
 */
package com.brivelix.common.api

import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.common.appupdate.AppUpdateRequestParams
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.model.transmit.resp.AppConfigResp
import com.brivelix.common.network.interceptor.AppConfigAuthInterceptor
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The central interceptor replaces scheme, host and port, so only the path below is kept.
 */
@Interceptors(CentralBaseUrlInterceptor::class, AppConfigAuthInterceptor::class)
interface AppConfigApi {

    @POST("/app-api/brivelixApp/config/appConfig")
    suspend fun appConfig(@Body request: AppUpdateRequestParams): ApiResponse<AppConfigResp>
}
