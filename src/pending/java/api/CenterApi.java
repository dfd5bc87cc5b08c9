package api;

import com.brivelix.wuyouzd.bean.request.BaseReq;
import com.brivelix.wuyouzd.bean.request.BindMobileReq;
import com.brivelix.wuyouzd.bean.request.CheckUpdateReq;
import com.brivelix.wuyouzd.bean.request.CourseVideoProgressReq;
import com.brivelix.wuyouzd.bean.request.JVerifyLoginReq;
import com.brivelix.wuyouzd.bean.request.LoginReq;
import com.brivelix.wuyouzd.bean.request.SendSmsReq;
import com.brivelix.wuyouzd.bean.request.TenantAuthReq;
import com.brivelix.wuyouzd.bean.request.UserDoTaskReq;
import com.brivelix.wuyouzd.bean.request.WechatLoginReq;
import com.brivelix.wuyouzd.bean.response.AppConfigRps;
import com.brivelix.wuyouzd.bean.response.ArticleResp;
import com.brivelix.wuyouzd.bean.response.BannerResp;
import com.brivelix.wuyouzd.bean.response.BindWechatResp;
import com.brivelix.wuyouzd.bean.response.CenterPubAppConfig;
import com.brivelix.wuyouzd.bean.response.CenterPubSystemConfig;
import com.brivelix.wuyouzd.bean.response.CheckUpdateResp;
import com.brivelix.wuyouzd.bean.response.CourseCategoryResp;
import com.brivelix.wuyouzd.bean.response.CourseResp;
import com.brivelix.wuyouzd.bean.response.DisplayPageResp;
import com.brivelix.wuyouzd.bean.response.LifeChannelResp;
import com.brivelix.wuyouzd.bean.response.OSSToken;
import com.brivelix.wuyouzd.bean.response.PagePointInfo;
import com.brivelix.wuyouzd.bean.response.PagerResp;
import com.brivelix.wuyouzd.bean.response.PointRecordInfo;
import com.brivelix.wuyouzd.bean.response.TenantInfo;
import com.brivelix.wuyouzd.bean.response.TenantInfoResp;
import com.brivelix.wuyouzd.bean.response.TokenResp;
import com.brivelix.wuyouzd.bean.response.UserInfoBean;
import com.brivelix.wuyouzd.bean.response.UserSignResp;

import java.util.List;
import java.util.Map;

import o0oOO.OooO00o_2;
import o0oOO.OooOO0_2;
import o0oOO.o000oOoO;
import o0oOO.o00oO0o_2;
import o0oOO.oo000o_2;

/**
 * The last parameter of every method is an oo0oOO0.OooOO0_2 typed by the BaseResponse payload.
 * Parameter names often differ from their declared types, so go by the type.
 */
public interface CenterApi {

    @o000oOoO("/app-api/usercenter/center-user/send-sms-code")
    Object sendSmsCode(@OooO00o_2 SendSmsReq SendSmsReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<Object>> continuation);

    /**
     * userTenantAuth, smsLogin, socialAppLogin and jpushLogin all yield a TokenResp. logout and
     * deactivateAccount take no other parameter and return untyped data.
     */
    @o000oOoO("/app-api/usercenter/center-user/user-tenant-auth")
    Object userTenantAuth(@OooO00o_2 TenantAuthReq TenantAuthReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<TokenResp>> continuation);

    @o000oOoO("/app-api/usercenter/center-user/sms-login")
    Object smsLogin(@OooO00o_2 LoginReq LoginReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<TokenResp>> continuation);

    @o000oOoO("/app-api/usercenter/center-user/logout")
    Object logout(oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<Object>> continuation);

    @o000oOoO("/app-api/usercenter/center-user/social-app-login")
    Object socialAppLogin(@OooO00o_2 WechatLoginReq TenantAuthReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<TokenResp>> continuation);

    /**
     * mobile-bind-wx takes a WechatLoginReq and returns BindWechatResp. wx-bind-mobile in
     * bindWxMobile takes a BindMobileReq and returns untyped data, so the two are not
     * interchangeable.
     */
    @o000oOoO("/app-api/usercenter/center-user/mobile-bind-wx")
    Object bindMobileToWechat(@OooO00o_2 WechatLoginReq TenantAuthReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<BindWechatResp>> continuation);

    @o000oOoO("/app-api/usercenter/center-user/wx-bind-mobile")
    Object bindWxMobile(@OooO00o_2 BindMobileReq WechatLoginReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<Object>> continuation);

    /**
     * bindJgMobile and jpushLogin share JVerifyLoginReq but use different paths and return String
     * versus TokenResp.
     */
    @o000oOoO("/app-api/usercenter/center-user/jg-bind-mobile")
    Object bindJgMobile(@OooO00o_2 JVerifyLoginReq JVerifyLoginReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<String>> continuation);

    @OooOO0_2("/app-api/usercenter/center-user/deactivate")
    Object deactivateAccount(oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<Object>> continuation);

    @o000oOoO("/app-api/usercenter/jpush/login")
    Object jpushLogin(@OooO00o_2 JVerifyLoginReq JVerifyLoginReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<TokenResp>> continuation);

    @OooOO0_2("/app-api/usercenter/tenant-user/get")
    Object getUserInfo(oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<UserInfoBean>> continuation);

    @OooOO0_2("/app-api/usercenter/tenant-user/bind-list")
    Object getTenantBindList(oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<List<TenantInfo>>> continuation);

    /**
     * tenantIds is sent as a single String under that name, yet the reply is a list of
     * TenantInfoResp.
     */
    @OooOO0_2("/app-api/center/tenant/getTenantByTenantId")
    Object getTenantsById(@oo000o_2("tenantIds") String tenantIds, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<List<TenantInfoResp>>> continuation);

    @o000oOoO("/app-api/brivelixApp/config/appConfig")
    Object getClientAppConfig(@OooO00o_2 BaseReq BaseReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<AppConfigRps>> continuation);


    /**
     * The parameter named buildEventImg is sent as "configKey". MemberApi uses the same path but
     * also sends configTenantId and reads SystemConfigResp instead of CenterPubSystemConfig.
     */
    @OooOO0_2("/app-api/system/config/get")
    Object getSystemConfig(@oo000o_2("configKey") String buildEventImg, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<CenterPubSystemConfig>> continuation);

    @OooOO0_2("/app-api/app/system/appConfig/get")
    Object getAppConfig(oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<CenterPubAppConfig>> continuation);


    /**
     * The int named BaseReq is sent as "position". MemberApi.getBannerList uses the same path.
     */
    @OooOO0_2("/app-api/promotion/banner/list")
    Object getBannerList(@oo000o_2("position") int BaseReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<List<BannerResp>>> continuation);


    @OooOO0_2("/app-api/promotion/course-category/list")
    Object getCourseCategories(oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<List<CourseCategoryResp>>> continuation);

    /**
     * Map keys and String values pass through as given, so numeric values must be turned into
     * strings first. The same holds for the other calls replying with a PagerResp.
     */
    @OooOO0_2("/app-api/promotion/course/page")
    Object getCoursePage(@o00oO0o_2 Map<String, String> BaseReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<PagerResp<CourseResp>>> continuation);

    /**
     * getCourse, getCourseCount and getArticle each send a long. getCourseCount names it
     * "courseId" and returns untyped data.
     */
    @OooOO0_2("/app-api/promotion/course/get")
    Object getCourse(@oo000o_2("id") long BaseReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<CourseResp>> continuation);

    @OooOO0_2("/app-api/promotion/course/count")
    Object getCourseCount(@oo000o_2("courseId") long BaseReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<Object>> continuation);

    @OooOO0_2("/app-api/promotion/article/page")
    Object getArticlePage(@o00oO0o_2 Map<String, String> BaseReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<PagerResp<ArticleResp>>> continuation);

    @OooOO0_2("/app-api/promotion/article/get")
    Object getArticle(@oo000o_2("id") long BaseReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<ArticleResp>> continuation);

    @OooOO0_2("/app-api/brivelixApp/common/getOssToken")
    Object getOssToken(oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<OSSToken>> continuation);

    /**
     * Replies with an Integer, while signIn and doUserTask reply with a Boolean.
     */
    @o000oOoO("/app-api/promotion/course-video-his/progress")
    Object reportCourseProgress(@OooO00o_2 CourseVideoProgressReq CourseVideoProgressReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<Integer>> continuation);

    @o000oOoO("/app-api/usercenter/operateActivity/signIn")
    Object signIn(@OooO00o_2 BaseReq CourseVideoProgressReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<Boolean>> continuation);

    @OooOO0_2("/app-api/usercenter/operateActivity/message")
    Object getSignMessage(oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<UserSignResp>> continuation);

    @o000oOoO("/app-api/usercenter/operateActivity/doTask")
    Object doUserTask(@OooO00o_2 UserDoTaskReq CourseVideoProgressReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<Boolean>> continuation);

    @OooOO0_2("/app-api/usercenter/points/get-total")
    Object getPointsTotal(oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<PagePointInfo>> continuation);

    @OooOO0_2("/app-api/usercenter/points/his-record")
    Object getPointsHistory(@o00oO0o_2 Map<String, String> BaseReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<PagerResp<PointRecordInfo>>> continuation);

    /**
     * Also reached through LifeChannelDefaults.getLifeChannel, which can fill position with 102.
     */
    @OooOO0_2("/app-api/promotion/channel/list")
    Object getLifeChannelList(@oo000o_2("position") int BaseReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<List<LifeChannelResp>>> continuation);

    @OooOO0_2("/app-api/promotion/page/display-page")
    Object getDisplayPage(@o00oO0o_2 Map<String, String> BaseReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<PagerResp<DisplayPageResp>>> continuation);

    @o000oOoO("/app-api/brivelixApp/version/checkUpdate")
    Object checkUpdate(@OooO00o_2 CheckUpdateReq BaseReq, oo0oOO0.OooOO0_2<? super com.meldatra.libbase.network.base.BaseResponse<CheckUpdateResp>> continuation);

    /**
     * Static helper that applies a default position before calling getLifeChannelList.
     */
    abstract class LifeChannelDefaults {
        public static Object getLifeChannel(CenterApi centerApi, int i, oo0oOO0.OooOO0_2 continuation, int i2, Object obj) {
            // A non-null trailing obj is rejected before any request is made.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLifeChannel");
            }
            // Bit 0 of i2 picks the default. With i2 = 1, position 102 is sent whatever i is. With
            // i2 = 0, i is sent.
            return centerApi.getLifeChannelList((i2 & 1) != 0 ? 102 : i, continuation);
        }
    }
}
