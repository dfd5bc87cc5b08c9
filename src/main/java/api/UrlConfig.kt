/*
 * Builds the web page URLs the app opens, each by appending a fixed path and query to a base URL
 * chosen at call time. The base is the custom URL when one is set, otherwise the default, and both
 * are held in mutable companion fields. Setting either one changes every page URL read afterwards.
 * The tenant URL and the Coze URL take their base from other sources.
 */
package api

import com.brivelix.wuyouzd.comm.ConfigManager
import com.brivelix.wuyouzd.comm.TenantConfigManager

class UrlConfig {

    companion object {

        /**
         * Both start empty, so until one is set resolveBaseUrl yields an empty string and the page
         * URLs come out as bare paths such as /pages/mine/order.
         */
        private var customBaseUrl: String = ""
        private var defaultBaseUrl: String = ""

        fun getCustomBaseUrl(): String = customBaseUrl

        fun setCustomBaseUrl(value: String) {
            customBaseUrl = value
        }

        fun getDefaultBaseUrl(): String = defaultBaseUrl
        fun setDefaultBaseUrl(value: String) {
            defaultBaseUrl = value
        }

        /**
         * A null config or a null domain gives an empty string, so getCozeUrl then returns only
         * the path.
         */
        fun getConfigDomain() = ConfigManager.getCenterPubAppConfig()?.domain ?: ""

        /**
         * A custom value wins whenever it is non-empty. For example, custom C with default D gives
         * C, and an empty custom with default D gives D.
         */
        fun resolveBaseUrl(): String {
            return if (getCustomBaseUrl().isNotEmpty()) getCustomBaseUrl() else getDefaultBaseUrl()
        }

        /**
         * 钱包明细
         */
        fun getPointRecordUrl(): String = "${resolveBaseUrl()}/pages/mine/pointRecord"

        /**
         * 待付款
         */
        fun getOrderStatus10Url(): String = "${resolveBaseUrl()}/pages/mine/order?status=10"


        /**
         * 待使用-----》 status = 11
         */
        fun getOrderStatus11Url(): String = "${resolveBaseUrl()}/pages/mine/order?status=11"

        /**
         * 已支付，待核销 status = 20
         */
        fun getOrderStatus20Url(): String = "${resolveBaseUrl()}/pages/mine/order?status=20"

        /**
         * The URL ends in userId= so the caller appends the id. The other getters ending in =
         * expect their value appended in the same way.
         */
        fun getWriteOffOrdersUrl(): String = "${resolveBaseUrl()}/pages/mine/writeOffOrders?userId="

        fun getOrderStatus23Url(): String = "${resolveBaseUrl()}/pages/mine/order?status=23"

        /**
         * 全部订单
         */
        fun getOrderListUrl(): String = "${resolveBaseUrl()}/pages/mine/order"

        /**
         * 会员申请
         */
        fun getApplyStoreUrl(): String = "${resolveBaseUrl()}/pages/mine/applyStore/applyStore"

        /**
         * 福利券
         */
        fun getWelfareListUrl(): String = "${resolveBaseUrl()}/pages/mine/welfareList"

        /**
         * 福利券二维码吗
         */
        fun getWelfareBrokerCityUrl(): String = "${resolveBaseUrl()}/pages/mine/welfareBrokerCity"

        /**
         * 带user_id 的福利券二维码
         */
        fun getWelfareBrokerCityUserUrl(): String = "${resolveBaseUrl()}/pages/mine/welfareBrokerCity?user_id="
        /**
         * 门店管理
         */
        fun getStoreManageUrl(): String ="${resolveBaseUrl()}/pages/store/manage/index"

        /**
         * 直播活动
         */
        fun getLiveActivityUrl(): String = "${resolveBaseUrl()}/pages/index/alive?activityId="

        fun getBossUrl(): String = "${resolveBaseUrl()}/pages/boss/index"

        /**
         * 单品页面
         */
        fun getProductDetailsUrl(): String =  "${resolveBaseUrl()}/pages/type/productDetails?id="

        /**
         * 直播守望的url
         */
        fun getLiveStatisticsUrl(): String ="${resolveBaseUrl()}/pages/mine/liveStatistics?userId="

        /**
         * 我的子账号人员管理
         */
        fun getSubsidiaryManagementUrl(): String = "${resolveBaseUrl()}/pages/mine/subsidiaryManagement"

        fun getWebBaseUrl(): String = resolveBaseUrl()
        /**
         * This comes from the tenant gateway, not resolveBaseUrl, so setting the custom or default
         * URL does not affect it.
         */
        fun getTenantWebUrl(): String = TenantConfigManager.getCurrentGatewayUrl()
        fun getVerifyWebUrl(): String = resolveBaseUrl()

        /**
         * This uses the config domain rather than resolveBaseUrl.
         */
        fun getCozeUrl(): String = "${getConfigDomain()}/pages/coze/index"

        /** 优惠券, 兑换商城: web pages the mine tab opens. */
        val DISCOUNT_COUPON get() = "${resolveBaseUrl()}/pages/mine/coupon"
        /**
         * These are computed getters, so each read reflects the base URL at that moment rather
         * than a value fixed when the object is first used.
         */
        val EXCHANGE_MALL get() = "${resolveBaseUrl()}/pages/mine/exchangeMall"
    }


}
