/*
 * Declares the suspend Retrofit endpoints for the wallet, which must be called from a coroutine.
 * These cover config, balance, agreement status and confirmation, the cash-out qualification
 * feature flag, order creation and lookup, intercept config, WeChat authorization and income
 * records. Every call takes a CentralRequestIdentity as a Retrofit tag. Each result is wrapped in
 * ApiResponse.
 */
package com.brivelix.user.impl.wallet

import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.auth.api.network.CentralRequestIdentity
import com.brivelix.auth.api.network.interceptor.CentralAuthInterceptor
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Tag

@Interceptors(
    CentralBaseUrlInterceptor::class,
    CentralAuthInterceptor::class
)
interface UserWalletApi {
    @GET("/app-api/earn/play/configv2")
    suspend fun config(
        @Tag identity: CentralRequestIdentity,
        @Query("platform") platform: String = "ANDROID"
    ): ApiResponse<UserWalletConfigResp>

    @GET("/app-api/earn/coin/wallet")
    suspend fun wallet(
        @Tag identity: CentralRequestIdentity
    ): ApiResponse<UserWalletBalanceResp>

    /**
     * Status and confirm share the same query pair. agreementType defaults to WITHDRAW_TERMS, so
     * callers normally pass only the version.
     */
    @GET("/app-api/earn/play/agreement/status")
    suspend fun agreement(
        @Tag identity: CentralRequestIdentity,
        @Query("agreementVersion") agreementVersion: String,
        @Query("agreementType") agreementType: String = "WITHDRAW_TERMS"
    ): ApiResponse<UserWalletAgreementResp>

    @POST("/app-api/earn/play/agreement/confirm")
    suspend fun confirmAgreement(
        @Tag identity: CentralRequestIdentity,
        @Query("agreementVersion") agreementVersion: String,
        @Query("agreementType") agreementType: String = "WITHDRAW_TERMS"
    ): ApiResponse<Any?>

    /**
     * The key defaults to cashoutQualification, whose response supplies the qualification used by
     * the agreement text.
     */
    @GET("/app-api/earn/play/feature-config")
    suspend fun featureConfig(
        @Tag identity: CentralRequestIdentity,
        @Query("key") key: String = "cashoutQualification"
    ): ApiResponse<UserWalletFeatureConfigResp>

    @POST("/app-api/earn/cashout/order/create-v2")
    suspend fun create(
        @Tag identity: CentralRequestIdentity,
        @Body request: UserWalletPendingRequest
    ): ApiResponse<UserWalletOrderResp>

    /**
     * Paging here is by explicit userId plus pageNo and pageSize. The income endpoint below omits
     * userId.
     */
    @GET("/app-api/earn/cashout/order/list")
    suspend fun orders(
        @Tag identity: CentralRequestIdentity,
        @Query("userId") userId: Long,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<UserWalletOrderResp.Page>

    @GET("/app-api/earn/cashout/order/get")
    suspend fun order(
        @Tag identity: CentralRequestIdentity,
        @Query("withdrawalNo") withdrawalNo: String
    ): ApiResponse<UserWalletOrderResp>

    @GET("/app-api/earn/cashout/order/intercept-config")
    suspend fun intercept(
        @Tag identity: CentralRequestIdentity
    ): ApiResponse<UserWalletConfigResp.Intercept>

    @GET("/app-api/earn/payment/app/mp-auth")
    suspend fun miniProgram(
        @Tag identity: CentralRequestIdentity
    ): ApiResponse<UserWalletAuthorizationResp.MiniProgram>

    /**
     * The request body is a raw string map rather than a typed request object.
     */
    @POST("/app-api/earn/payment/wechat-transfer/authorization/status")
    suspend fun wechatAuthorization(
        @Tag identity: CentralRequestIdentity,
        @Body request: Map<String, String>
    ): ApiResponse<UserWalletAuthorizationResp>

    /**
     * The type query defaults to income. pageNo and pageSize follow a defaulted parameter, so
     * callers must name them.
     */
    @GET("/app-api/earn/cashout/records")
    suspend fun income(
        @Tag identity: CentralRequestIdentity,
        @Query("type") type: String = "income",
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<UserWalletIncomeResp.Page>
}
