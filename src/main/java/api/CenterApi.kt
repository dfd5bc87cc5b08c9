/*
 * Declares the central server's HTTP endpoints as a Retrofit interface, from which Retrofit
 * generates the implementation. The calls cover sign-in (SMS, WeChat, one-click), tenant
 * authorisation, user and tenant info, configuration, promotion content, points, tasks and update
 * checks. Requests send their data as a JSON body, as single query values, or as a query map whose
 * keys the caller chooses. Each call decodes the server's answer into a BaseResponse, whose
 * payload type differs per endpoint.
 */
package api

import com.meldatra.libbase.network.base.BaseResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

import com.brivelix.wuyouzd.bean.request.BaseReq
import com.brivelix.wuyouzd.bean.request.BindMobileReq
import com.brivelix.wuyouzd.bean.request.CheckUpdateReq
import com.brivelix.wuyouzd.bean.request.CourseVideoProgressReq
import com.brivelix.wuyouzd.bean.request.JVerifyLoginReq
import com.brivelix.wuyouzd.bean.request.LoginReq
import com.brivelix.wuyouzd.bean.request.SendSmsReq
import com.brivelix.wuyouzd.bean.request.TenantAuthReq
import com.brivelix.wuyouzd.bean.request.UserDoTaskReq
import com.brivelix.wuyouzd.bean.request.WechatLoginReq
import com.brivelix.wuyouzd.bean.response.AppConfigRps
import com.brivelix.wuyouzd.bean.response.ArticleResp
import com.brivelix.wuyouzd.bean.response.BannerResp
import com.brivelix.wuyouzd.bean.response.BindWechatResp
import com.brivelix.wuyouzd.bean.response.CenterPubAppConfig
import com.brivelix.wuyouzd.bean.response.CenterPubSystemConfig
import com.brivelix.wuyouzd.bean.response.CheckUpdateResp
import com.brivelix.wuyouzd.bean.response.CourseCategoryResp
import com.brivelix.wuyouzd.bean.response.CourseResp
import com.brivelix.wuyouzd.bean.response.DisplayPageResp
import com.brivelix.wuyouzd.bean.response.LifeChannelResp
import com.brivelix.wuyouzd.bean.response.OSSToken
import com.brivelix.wuyouzd.bean.response.PagePointInfo
import com.brivelix.wuyouzd.bean.response.PagerResp
import com.brivelix.wuyouzd.bean.response.PointRecordInfo
import com.brivelix.wuyouzd.bean.response.TenantInfo
import com.brivelix.wuyouzd.bean.response.TenantInfoResp
import com.brivelix.wuyouzd.bean.response.TokenResp
import com.brivelix.wuyouzd.bean.response.UserInfoBean
import com.brivelix.wuyouzd.bean.response.UserSignResp

/**
 * Every method is a suspend function returning a BaseResponse typed by its payload.
 */
interface CenterApi {

    /**
     * The payload is declared as Any, so callers can rely only on the response's code and message,
     * not on typed data.
     */
    @POST("/app-api/usercenter/center-user/send-sms-code")
    suspend fun sendSmsCode(@Body req: SendSmsReq): BaseResponse<Any>

    /**
     * Answers with a TokenResp, the same payload type as the SMS, WeChat and JPush logins.
     */
    @POST("/app-api/usercenter/center-user/user-tenant-auth")
    suspend fun userTenantAuth(@Body req: TenantAuthReq): BaseResponse<TokenResp>

    @POST("/app-api/usercenter/center-user/sms-login")
    suspend fun smsLogin(@Body req: LoginReq): BaseResponse<TokenResp>

    @POST("/app-api/usercenter/center-user/logout")
    suspend fun logout(): BaseResponse<Any>

    /**
     * Takes the same WechatLoginReq body as bindMobileToWechat, but posts to a different path and
     * gets a TokenResp instead of a BindWechatResp.
     */
    @POST("/app-api/usercenter/center-user/social-app-login")
    suspend fun socialAppLogin(@Body req: WechatLoginReq): BaseResponse<TokenResp>

    @POST("/app-api/usercenter/center-user/mobile-bind-wx")
    suspend fun bindMobileToWechat(@Body req: WechatLoginReq): BaseResponse<BindWechatResp>

    @POST("/app-api/usercenter/center-user/wx-bind-mobile")
    suspend fun bindWxMobile(@Body req: BindMobileReq): BaseResponse<Any>

    /**
     * Sends the same JVerifyLoginReq as jpushLogin, but its payload is a plain String, not a
     * TokenResp.
     */
    @POST("/app-api/usercenter/center-user/jg-bind-mobile")
    suspend fun bindJgMobile(@Body req: JVerifyLoginReq): BaseResponse<String>

    /**
     * A GET with no parameters; nothing identifies the account in the request itself beyond what
     * the client adds to every call.
     */
    @GET("/app-api/usercenter/center-user/deactivate")
    suspend fun deactivateAccount(): BaseResponse<Any>

    @POST("/app-api/usercenter/jpush/login")
    suspend fun jpushLogin(@Body req: JVerifyLoginReq): BaseResponse<TokenResp>

    @GET("/app-api/usercenter/tenant-user/get")
    suspend fun getUserInfo(): BaseResponse<UserInfoBean>

    @GET("/app-api/usercenter/tenant-user/bind-list")
    suspend fun getTenantBindList(): BaseResponse<List<TenantInfo>>

    /**
     * All ids travel in one query value; when tenantIds is null, Retrofit leaves the parameter out
     * of the URL.
     */
    @GET("/app-api/center/tenant/getTenantByTenantId")
    suspend fun getTenantsById(@Query("tenantIds") tenantIds: String?): BaseResponse<List<TenantInfoResp>>

    @POST("/app-api/brivelixApp/config/appConfig")
    suspend fun getClientAppConfig(@Body req: BaseReq): BaseResponse<AppConfigRps>

    /**
     * MemberApi uses the same path but also sends configTenantId and reads SystemConfigResp
     * instead of CenterPubSystemConfig.
     */
    @GET("/app-api/system/config/get")
    suspend fun getSystemConfig(@Query("configKey") configKey: String?): BaseResponse<CenterPubSystemConfig>

    @GET("/app-api/app/system/appConfig/get")
    suspend fun getAppConfig(): BaseResponse<CenterPubAppConfig>

    /**
     * MemberApi.getBannerList uses the same path.
     */
    @GET("/app-api/promotion/banner/list")
    suspend fun getBannerList(@Query("position") position: Int): BaseResponse<List<BannerResp>>

    @GET("/app-api/promotion/course-category/list")
    suspend fun getCourseCategories(): BaseResponse<List<CourseCategoryResp>>

    /**
     * Every entry of the map becomes a query parameter as given, so paging and filter keys are set
     * entirely by the caller.
     */
    @GET("/app-api/promotion/course/page")
    suspend fun getCoursePage(@QueryMap params: Map<String, String>): BaseResponse<PagerResp<CourseResp>>

    @GET("/app-api/promotion/course/get")
    suspend fun getCourse(@Query("id") id: Long): BaseResponse<CourseResp>

    /**
     * The payload is left as a raw JsonElement, so the caller must inspect its shape itself.
     */
    @GET("/app-api/promotion/course/count")
    suspend fun getCourseCount(@Query("courseId") courseId: Long): BaseResponse<kotlinx.serialization.json.JsonElement>

    /**
     * Shares the paged PagerResp shape with the course page, points history and display page
     * calls.
     */
    @GET("/app-api/promotion/article/page")
    suspend fun getArticlePage(@QueryMap params: Map<String, String>): BaseResponse<PagerResp<ArticleResp>>

    @GET("/app-api/promotion/article/get")
    suspend fun getArticle(@Query("id") id: Long): BaseResponse<ArticleResp>

    @GET("/app-api/brivelixApp/common/getOssToken")
    suspend fun getOssToken(): BaseResponse<OSSToken>

    /**
     * The payload is an Int, unlike most reporting calls here, which answer with Any or Boolean.
     */
    @POST("/app-api/promotion/course-video-his/progress")
    suspend fun reportCourseProgress(@Body req: CourseVideoProgressReq): BaseResponse<Int>

    /**
     * Posts the shared BaseReq body and reads a Boolean payload, as doUserTask does with its own
     * request.
     */
    @POST("/app-api/usercenter/operateActivity/signIn")
    suspend fun signIn(@Body req: BaseReq): BaseResponse<Boolean>

    @GET("/app-api/usercenter/operateActivity/message")
    suspend fun getSignMessage(): BaseResponse<UserSignResp>

    @POST("/app-api/usercenter/operateActivity/doTask")
    suspend fun doUserTask(@Body req: UserDoTaskReq): BaseResponse<Boolean>

    @GET("/app-api/usercenter/points/get-total")
    suspend fun getPointsTotal(): BaseResponse<PagePointInfo>

    /**
     * Paging keys come from the caller's map, as in the other paged calls.
     */
    @GET("/app-api/usercenter/points/his-record")
    suspend fun getPointsHistory(@QueryMap params: Map<String, String>): BaseResponse<PagerResp<PointRecordInfo>>

    /**
     * A caller that omits position gets the Kotlin default, so the request is sent with
     * position=102.
     */
    @GET("/app-api/promotion/channel/list")
    suspend fun getLifeChannelList(@Query("position") position: Int = 102): BaseResponse<List<LifeChannelResp>>

    @GET("/app-api/promotion/page/display-page")
    suspend fun getDisplayPage(@QueryMap params: Map<String, String>): BaseResponse<PagerResp<DisplayPageResp>>

    /**
     * The version details go in a JSON body, and the answer arrives as a CheckUpdateResp.
     */
    @POST("/app-api/brivelixApp/version/checkUpdate")
    suspend fun checkUpdate(@Body req: CheckUpdateReq): BaseResponse<CheckUpdateResp>
}
