/*
 * Declares Retrofit endpoints for the member account, orders, coupons, products, feedback, pick-up
 * stores and banners, each a suspend method returning a BaseResponse typed by its payload. Every
 * path begins with "/", which Retrofit resolves from the host root, so any path part of the base
 * URL is dropped. When the service is built through ApiClient.createService, the replies typed
 * BaseResponse<Any> get their data as parsed JSON.
 */
package api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap

import com.brivelix.wuyouzd.bean.request.BindMobileReq
import com.brivelix.wuyouzd.bean.request.BindStoreReq
import com.brivelix.wuyouzd.bean.request.FeedBackReq
import com.brivelix.wuyouzd.bean.request.SendSmsReq
import com.brivelix.wuyouzd.bean.request.StoreListReq
import com.brivelix.wuyouzd.bean.request.UpdatePersonalInfoReq
import com.brivelix.wuyouzd.bean.response.BannerResp
import com.brivelix.wuyouzd.bean.response.OrderCountResp
import com.brivelix.wuyouzd.bean.response.PagerResp
import com.brivelix.wuyouzd.bean.response.ProductResp
import com.brivelix.wuyouzd.bean.response.StoreInfoResp
import com.brivelix.wuyouzd.bean.response.StoreResp
import com.brivelix.wuyouzd.bean.response.SystemConfigResp
import com.brivelix.wuyouzd.bean.response.UserInfoBean
import com.brivelix.wuyouzd.bean.response.WaitPickUpOrderResp
import com.meldatra.libbase.network.base.BaseResponse

interface MemberApi {

    /**
     * Returns the same UserInfoBean type that CenterApi.getUserInfo reads from the tenant-user
     * path.
     */
    @GET("/app-api/member/user/get")
    suspend fun getMemberUser(): BaseResponse<UserInfoBean>

    /**
     * Same path as CenterApi.getSystemConfig, but it also sends configTenantId and parses
     * SystemConfigResp.
     */
    @GET("/app-api/system/config/get")
    suspend fun getSystemConfig(@Query("configKey") configKey: String?, @Query("configTenantId") configTenantId: String?): BaseResponse<SystemConfigResp>

    /**
     * Same path as CenterApi.getBannerList. getAppBannerList uses banner/list-app instead.
     */
    @GET("/app-api/promotion/banner/list")
    suspend fun getBannerList(@Query("position") position: Int): BaseResponse<List<BannerResp>>

    /**
     * Sent as a PUT with the same BindMobileReq body that CenterApi.bindWxMobile posts.
     */
    @PUT("/app-api/member/user/update-mobile")
    suspend fun updateMobile(@Body req: BindMobileReq): BaseResponse<Any>

    /**
     * Takes the same request type as CenterApi.sendSmsCode, but under member/auth rather than
     * usercenter.
     */
    @POST("/app-api/member/auth/send-sms-code")
    suspend fun sendSmsCode(@Body req: SendSmsReq): BaseResponse<Any>

    /**
     * Replies with the updated user as a UserInfoBean, unlike updateMobile, whose reply is
     * untyped.
     */
    @POST("/app-api/app/memberUser/updatePersonalInfo")
    suspend fun updatePersonalInfo(@Body req: UpdatePersonalInfoReq): BaseResponse<UserInfoBean>

    /**
     * QueryMap keys and values pass through as given, so paging numbers must be turned into
     * strings before the call.
     */
    @GET("/app-api/product/spu/app/page")
    suspend fun getProductPage(@QueryMap params: Map<String, String>): BaseResponse<PagerResp<ProductResp>>

    @POST("/app-api/member/feedback/create")
    suspend fun createFeedback(@Body req: FeedBackReq): BaseResponse<Any>

    //订单计数
    @POST("/app-api/trade/order/get-user-order-count")
    suspend fun getOrderCount(): BaseResponse<OrderCountResp>

    //优惠券数量
    @GET("/app-api/product/user-coupon/getUserCouponNum")
    suspend fun getUserCouponNum(): BaseResponse<Int>

    /**
     * Posts to bindV2 and replies with a Boolean rather than untyped data.
     */
    @POST("/app-api/trade/brokerage-user/bindV2")
    suspend fun bindStore(@Body req: BindStoreReq): BaseResponse<Boolean>

    /**
     * Sends the long as "id", and the reply is a single StoreInfoResp.
     */
    @GET("/app-api/trade/delivery/pick-up-store/get")
    suspend fun getPickUpStore(@Query("id") id: Long): BaseResponse<StoreInfoResp>

    /**
     * Takes no parameters and replies with a plain list, not a PagerResp.
     */
    @GET("/app-api/trade/order/awaitingPickup/list")
    suspend fun getAwaitingPickupOrders(): BaseResponse<List<WaitPickUpOrderResp>>

    /**
     * The reply is a PagerResp of StoreResp, not a plain list.
     */
    @POST("/app-api/trade/delivery/pick-up-store/getDestinationDistance")
    suspend fun getStoreDistanceList(@Body req: StoreListReq): BaseResponse<PagerResp<StoreResp>>

    /**
     * Called without an argument, it sends position=7.
     */
    @GET("/app-api/promotion/banner/list-app")
    suspend fun getAppBannerList(@Query("position") position: Int = 7): BaseResponse<List<BannerResp>>
}
