package api;

import com.brivelix.wuyouzd.bean.request.BindMobileReq;
import com.brivelix.wuyouzd.bean.request.BindStoreReq;
import com.brivelix.wuyouzd.bean.request.FeedBackReq;
import com.brivelix.wuyouzd.bean.request.SendSmsReq;
import com.brivelix.wuyouzd.bean.request.StoreListReq;
import com.brivelix.wuyouzd.bean.request.UpdatePersonalInfoReq;
import com.brivelix.wuyouzd.bean.response.BannerResp;
import com.brivelix.wuyouzd.bean.response.OrderCountResp;
import com.brivelix.wuyouzd.bean.response.PagerResp;
import com.brivelix.wuyouzd.bean.response.ProductResp;
import com.brivelix.wuyouzd.bean.response.StoreInfoResp;
import com.brivelix.wuyouzd.bean.response.StoreResp;
import com.brivelix.wuyouzd.bean.response.SystemConfigResp;
import com.brivelix.wuyouzd.bean.response.UserInfoBean;
import com.brivelix.wuyouzd.bean.response.WaitPickUpOrderResp;
import com.meldatra.libbase.network.base.BaseResponse;

import java.util.List;
import java.util.Map;

import o0oOO.OooO00o_2;
import o0oOO.OooOO0_2;
import o0oOO.o000oOoO;
import o0oOO.o00oO0o_2;
import o0oOO.o0OoOo0_2;
import o0oOO.oo000o_2;

public interface MemberApi {

    @OooOO0_2("/app-api/member/user/get")
    Object getMemberUser(oo0oOO0.OooOO0_2<? super BaseResponse<UserInfoBean>> continuation);


    /**
     * Same path as CenterApi.getSystemConfig, but it also sends configTenantId and parses
     * SystemConfigResp.
     */
    @OooOO0_2("/app-api/system/config/get")
    Object getSystemConfig(@oo000o_2("configKey") String buildEventImg, @oo000o_2("configTenantId") String config, oo0oOO0.OooOO0_2<? super BaseResponse<SystemConfigResp>> continuation);

    /**
     * Same path as CenterApi.getBannerList. getAppBannerList uses banner/list-app instead.
     */
    @OooOO0_2("/app-api/promotion/banner/list")
    Object getBannerList(@oo000o_2("position") int BaseReq, oo0oOO0.OooOO0_2<? super BaseResponse<List<BannerResp>>> continuation);

    @o0OoOo0_2("/app-api/member/user/update-mobile")
    Object updateMobile(@OooO00o_2 BindMobileReq WechatLoginReq, oo0oOO0.OooOO0_2<? super BaseResponse<Object>> continuation);

    @o000oOoO("/app-api/member/auth/send-sms-code")
    Object sendSmsCode(@OooO00o_2 SendSmsReq SendSmsReq, oo0oOO0.OooOO0_2<? super BaseResponse<Object>> continuation);

    @o000oOoO("/app-api/app/memberUser/updatePersonalInfo")
    Object updatePersonalInfo(@OooO00o_2 UpdatePersonalInfoReq UpdatePersonalInfoReq, oo0oOO0.OooOO0_2<? super BaseResponse<UserInfoBean>> continuation);

    /**
     * Forwards to getAppBannerList, not getBannerList.
     */
    abstract class LiveRoomListDefaults {
        public static Object getLiveRoomList(MemberApi memberApi, int i, oo0oOO0.OooOO0_2 continuation, int i2, Object obj) {
            // A non-null obj is rejected before any request is made.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLiveRoomList");
            }
            // Bit 0 of i2 selects the default. With i2 = 1, position 7 is sent. With i2 = 0, i is
            // sent.
            return memberApi.getAppBannerList((i2 & 1) != 0 ? 7 : i, continuation);
        }
    }
    @OooOO0_2("/app-api/product/spu/app/page")
    Object getProductPage(@o00oO0o_2 Map<String, String> BaseReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<PagerResp<ProductResp>>> continuation);


    @o000oOoO("/app-api/member/feedback/create")
    Object createFeedback(@OooO00o_2 FeedBackReq BaseReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<Object>> continuation);

    //订单计数
    @o000oOoO("/app-api/trade/order/get-user-order-count")
    Object getOrderCount(oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<OrderCountResp>> continuation);

    //优惠券数量
    @OooOO0_2("/app-api/product/user-coupon/getUserCouponNum")
    Object getUserCouponNum(oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<Integer>> continuation);


    @o000oOoO("/app-api/trade/brokerage-user/bindV2")
    Object bindStore(@OooO00o_2 BindStoreReq pickUpStoreId, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<Object>> continuation);

    /**
     * Sends the long as "id", and the reply is a single StoreInfoResp.
     */
    @OooOO0_2("/app-api/trade/delivery/pick-up-store/get")
    Object getPickUpStore(@oo000o_2("id") long BaseReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<StoreInfoResp>> continuation);

    @OooOO0_2("/app-api/trade/order/awaitingPickup/list")
    Object getAwaitingPickupOrders(oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<List<WaitPickUpOrderResp>>> continuation);


    /**
     * The reply is a PagerResp of StoreResp, not a plain list.
     */
    @o000oOoO("/app-api/trade/delivery/pick-up-store/getDestinationDistance")
    Object getStoreDistanceList(@OooO00o_2 StoreListReq StoreListReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<PagerResp<StoreResp>>> continuation);

    @OooOO0_2("/app-api/promotion/banner/list-app")
    Object getAppBannerList(@oo000o_2("position") int BaseReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<List<BannerResp>>> continuation);
}
