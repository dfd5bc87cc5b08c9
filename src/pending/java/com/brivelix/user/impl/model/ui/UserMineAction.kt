package com.brivelix.user.impl.model.ui

/**
 * 用户中心的用户意图定义。
 */
sealed interface UserMineAction {

    /**
     * 复制应用ID。
     */
    data object CopyAppId : UserMineAction

    /**
     * 扫一扫。
     */
    data object Scan : UserMineAction

    /**
     * 切换直播房间。
     */
    data object SwitchLiveRoom : UserMineAction

    /**
     * 进入“我的收藏”。
     */
    data object Collect : UserMineAction

    /**
     * 进入“我的卡券”。
     */
    data object Coupon : UserMineAction

    /**
     * 进入“我的预约”。
     */
    data object Reservation : UserMineAction

    /**
     * 进入“我的积分”。
     */
    data object Integral : UserMineAction

    /**
     * 进入“微信”。
     */
    data object Wechat : UserMineAction

    /**
     * 联系客服。
     */
    data object CustomerService : UserMineAction

    /**
     * 搜索店铺。
     */
    data object SearchStore : UserMineAction

    /**
     * 打开订单码。
     */
    data class OpenOrderCode(val code: UserMineOrderCode) : UserMineAction

    /**
     * 进入福利商城。
     */
    data object WelfareMall : UserMineAction

    /**
     * 投诉热线。
     */
    data object ComplaintHotline : UserMineAction

    /**
     * 进入“我的订单”或某个订单分区。
     *
     * @property entry 具体入口。
     */
    data class OpenOrderEntry(val entry: UserMineOrderEntry) : UserMineAction

    /**
     * 联系直播客服。
     */
    data object LiveCustomerService : UserMineAction

    /**
     * 打开门店服务入口。
     *
     * @property entry 具体服务入口。
     */
    data class OpenStoreService(val entry: UserMineStoreServiceEntry) : UserMineAction

    /**
     * 进入“浏览历史”全部。
     */
    data object WatchHistoryMore : UserMineAction

    /**
     * 打开浏览历史列表中的某个条目。
     *
     * @property index 历史项下标。
     */
    data class OpenWatchHistory(val index: Int) : UserMineAction

    /**
     * 打开某个智能设备。
     *
     * @property index 设备下标。
     */
    data class OpenSmartDevice(val index: Int) : UserMineAction

    /**
     * 进入“检查更新”。
     */
    data object CheckUpdate : UserMineAction

    /**
     * 进入“个人资料”。
     */
    data object EditProfile : UserMineAction

    /**
     * 进入“设置”。
     */
    data object Settings : UserMineAction

    /**
     * 刷新数据。
     */
    data object Refresh : UserMineAction
}
