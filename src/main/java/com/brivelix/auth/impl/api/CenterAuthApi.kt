/*
 * Declares Retrofit suspend endpoints for central sign-in: logging in with an SMS code, logging in
 * with a WeChat code, and asking for an SMS code to be sent. Each call posts its request object as
 * the body and returns an ApiResponse wrapper. Both login calls return a CenterAuthTokenResp,
 * while sending a code returns an untyped payload.
 */
package com.brivelix.auth.impl.api

import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.auth.impl.model.transmit.req.SendSmsCodeReq
import com.brivelix.auth.impl.model.transmit.req.SmsLoginReq
import com.brivelix.auth.impl.model.transmit.req.WechatLoginReq
import com.brivelix.auth.impl.model.transmit.resp.CenterAuthTokenResp
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Unlike CenterTenantAuthApi, this interface lists only the base-URL interceptor, so
 * CentralAuthInterceptor is not declared for these calls.
 */
@Interceptors(CentralBaseUrlInterceptor::class)
interface CenterAuthApi {
    @POST(SMS_LOGIN_PATH)
    suspend fun loginWithSmsCode(
        @Body request: SmsLoginReq,
    ): ApiResponse<CenterAuthTokenResp>

    @POST(WECHAT_LOGIN_PATH)
    suspend fun loginWithWechatCode(
        @Body request: WechatLoginReq,
    ): ApiResponse<CenterAuthTokenResp>

    @POST(SEND_SMS_CODE_PATH)
    suspend fun sendSmsCode(
        @Body request: SendSmsCodeReq,
    ): ApiResponse<Any?>

    /**
     * The paths are relative and public constants, so other code can refer to them without
     * repeating the strings.
     */
    companion object {
        const val SMS_LOGIN_PATH = "/app-api/usercenter/center-user/sms-login"
        const val WECHAT_LOGIN_PATH = "/app-api/usercenter/center-user/social-app-login"
        const val SEND_SMS_CODE_PATH = "/app-api/usercenter/center-user/send-sms-code"
    }
}
