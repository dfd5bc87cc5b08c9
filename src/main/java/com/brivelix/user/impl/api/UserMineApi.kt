/*
 * Declares the Retrofit endpoints behind the user's mine area: OSS token, profile fetch and WeChat
 * sync or binding, SMS codes, account deactivation, paged browsing history and favorites for
 * articles, videos and courses, and live-booking pages and status changes. Every call is a suspend
 * function returning ApiResponse, so callers run it in a coroutine and unwrap the payload
 * themselves. Deactivation is split into two separate calls, one reading the deactivation assets
 * and one posting the logoff request.
 */
package com.brivelix.user.impl.api

import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.auth.api.network.interceptor.CentralAuthInterceptor
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import com.brivelix.user.impl.model.transmit.req.UserMineLiveBookPageReq
import com.brivelix.user.impl.model.transmit.req.UserMineLogoffReq
import com.brivelix.user.impl.model.transmit.req.UserMineSendSmsCodeReq
import com.brivelix.user.impl.model.transmit.req.UserMineUpdateLiveBookStatusReq
import com.brivelix.user.impl.model.transmit.req.UserMineUpdatePersonalInfoReq
import com.brivelix.user.impl.model.transmit.resp.UserMineArticleResp
import com.brivelix.user.impl.model.transmit.resp.UserMineBrowsingHistoryResp
import com.brivelix.user.impl.model.transmit.resp.UserMineCourseResp
import com.brivelix.user.impl.model.transmit.resp.UserMineDeactivateAssetResp
import com.brivelix.user.impl.model.transmit.resp.UserMineLiveBookResp
import com.brivelix.user.impl.model.transmit.resp.UserMineOssTokenResp
import com.brivelix.user.impl.model.transmit.resp.UserMinePagerResp
import com.brivelix.user.impl.model.transmit.resp.UserMineProfileResp
import com.brivelix.user.impl.model.transmit.resp.UserMineVideoResp
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Both interceptor classes are named once at interface level; no method carries an annotation of
 * its own.
 */
@Interceptors(
    CentralBaseUrlInterceptor::class,
    CentralAuthInterceptor::class,
)
interface UserMineApi {

    @GET("/app-api/brivelixApp/common/getOssToken")
    suspend fun getOssToken(): ApiResponse<UserMineOssTokenResp>

    @GET("/app-api/usercenter/tenant-user/get")
    suspend fun getUserInfo(): ApiResponse<UserMineProfileResp>

    /**
     * syncWechatInfo and bindWechat post the same UserMineUpdatePersonalInfoReq body type, but
     * only the sync call is typed to return a profile.
     */
    @POST("/app-api/usercenter/center-user/sync-wx-info")
    suspend fun syncWechatInfo(@Body request: UserMineUpdatePersonalInfoReq): ApiResponse<UserMineProfileResp>

    /**
     * With an Any? payload, here and in bindWechat and logoff, callers can rely only on the
     * ApiResponse wrapper, not on the shape of its data.
     */
    @POST(SEND_SMS_CODE_PATH)
    suspend fun sendSmsCode(@Body request: UserMineSendSmsCodeReq): ApiResponse<Any?>

    @POST("/app-api/usercenter/center-user/mobile-bind-wx")
    suspend fun bindWechat(@Body request: UserMineUpdatePersonalInfoReq): ApiResponse<Any?>

    @GET(LOGOFF_ASSET_PATH)
    suspend fun getLogoffAssets(): ApiResponse<List<UserMineDeactivateAssetResp>>

    @POST(LOGOFF_PATH)
    suspend fun logoff(@Body request: UserMineLogoffReq): ApiResponse<Any?>

    /**
     * Each paged history or favorite call takes a free-form QueryMap: every entry becomes one
     * query parameter, so any paging values must be passed as strings, and an empty map sends no
     * parameters.
     */
    @GET("/app-api/promotion/browsing-history/article-page")
    suspend fun articleBrowsingHistory(
        @QueryMap queries: Map<String, String>,
    ): ApiResponse<UserMinePagerResp<UserMineArticleResp>>

    @GET("/app-api/promotion/content-favorite/article-page")
    suspend fun articleFavoritePage(
        @QueryMap queries: Map<String, String>,
    ): ApiResponse<UserMinePagerResp<UserMineArticleResp>>

    @GET("/app-api/promotion/browsing-history/all-page-v2")
    suspend fun allBrowsingHistory(
        @QueryMap queries: Map<String, String>,
    ): ApiResponse<UserMinePagerResp<UserMineBrowsingHistoryResp>>

    @GET("/app-api/promotion/browsing-history/video-page")
    suspend fun videoBrowsingHistory(
        @QueryMap queries: Map<String, String>,
    ): ApiResponse<UserMinePagerResp<UserMineVideoResp>>

    @GET("/app-api/promotion/content-favorite/video-page")
    suspend fun videoFavoritePage(
        @QueryMap queries: Map<String, String>,
    ): ApiResponse<UserMinePagerResp<UserMineVideoResp>>

    @GET("/app-api/promotion/browsing-history/course-page")
    suspend fun courseBrowsingHistory(
        @QueryMap queries: Map<String, String>,
    ): ApiResponse<UserMinePagerResp<UserMineCourseResp>>

    @GET("/app-api/promotion/content-favorite/course-page")
    suspend fun courseFavoritePage(
        @QueryMap queries: Map<String, String>,
    ): ApiResponse<UserMinePagerResp<UserMineCourseResp>>

    /**
     * Unlike the GET pages above, live-booking paging posts its criteria in a request body through
     * UserMineLiveBookPageReq.
     */
    @POST("/app-api/usercenter/center-user-live-book/page")
    suspend fun liveBookPage(
        @Body request: UserMineLiveBookPageReq,
    ): ApiResponse<UserMinePagerResp<UserMineLiveBookResp>>

    /**
     * The status change comes back as a Boolean inside ApiResponse rather than as an untyped
     * payload.
     */
    @POST("/app-api/usercenter/center-user-live-book/status")
    suspend fun updateLiveBookStatus(
        @Body request: UserMineUpdateLiveBookStatusReq,
    ): ApiResponse<Boolean>

    /**
     * Only these three paths are constants, so other code can refer to the SMS and deactivation
     * endpoints by name.
     */
    companion object {
        const val SEND_SMS_CODE_PATH = "/app-api/usercenter/center-user/send-sms-code"
        const val LOGOFF_ASSET_PATH = "/app-api/usercenter/center-user/get-deactivate-asset"
        const val LOGOFF_PATH = "/app-api/usercenter/center-user/deactivate-v2"
    }
}
