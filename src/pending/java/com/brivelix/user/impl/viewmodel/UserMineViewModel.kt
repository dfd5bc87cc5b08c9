/*
 * Holds the state of the user's "mine" page as a `StateFlow<UserMineUiState>`, with a buffered
 * channel for one-shot `UserMineEffect`s and a counter of completed user-data requests. `init`
 * starts four collectors in `viewModelScope`, each stopped when the scope is cancelled. Review
 * mode and the latest update info are copied into the UI state. WeChat auth results go to
 * `handleWechatAuthResult`. Login-state changes are watched only to clear the suppressed WeChat
 * bind-prompt user id when the user logs out.
 */
package com.brivelix.user.impl.viewmodel

import androidx.lifecycle.viewModelScope
import com.brivelix.auth.api.model.AuthLoginState
import com.brivelix.common.appupdate.AppUpdateManager
import com.brivelix.common.config.LoginConfigManager
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.common.wechat.CommonWechat
import com.brivelix.user.impl.model.ui.UserMineEffect
import com.brivelix.user.impl.model.ui.UserMineUiState
import com.brivelix.user.impl.repository.UserMineRemoteRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class UserMineViewModel : CommonViewModel() {

    /**
     * Remembers the last context marked as loaded. `shouldLoad` compares with `!=`, so it uses the
     * context's equality. For example, after `markLoaded(a)`, `shouldLoad(a)` is false when `a`
     * equals it, and `shouldLoad(b)` is true. Before any mark, or after `reset`, every context
     * loads.
     */
    class OverviewLoadGate {
        private var loadedContext: OverviewLoadContext? = null

        fun shouldLoad(context: OverviewLoadContext): Boolean {
            return loadedContext != context
        }

        fun markLoaded(context: OverviewLoadContext) {
            loadedContext = context
        }

        fun reset() {
            loadedContext = null
        }
    }

    private companion object {
        private const val DEFAULT_EMPTY_TEXT = "---"
        private const val WELFARE_MALL_PATH = "/pages/mine/welfareBrokerCity"
        private const val APPLY_STORE_PATH = "/pages/mine/applyStore/applyStore"
        private const val APP_ID_PREFIX = "ID："
        private const val MESSAGE_WELFARE_MALL_UNAVAILABLE = "福利商城暂不可打开"
        private const val MESSAGE_CONTENT_UNAVAILABLE = "内容暂不可打开"
        private const val MESSAGE_COMPLAINT_HOTLINE_UNAVAILABLE = "平台投诉热线暂不可用"
        private const val MESSAGE_INTEGRAL_UNAVAILABLE = "我的积分暂不可打开"
        private const val MESSAGE_COUPON_UNAVAILABLE = "优惠券暂不可打开"
        private const val MESSAGE_ORDER_ENTRY_UNAVAILABLE = "订单暂不可打开"
        private const val MESSAGE_STORE_SEARCH_TENANT_UNAVAILABLE = "请先扫码绑定直播间，再搜索门店"
        private const val MESSAGE_STORE_SERVICE_UNAVAILABLE = "门店服务暂不可打开"
        private const val MESSAGE_SMART_DEVICE_UNAVAILABLE = "设备暂不可用"
        private const val MESSAGE_ORDER_CODE_STORE_UNAVAILABLE = "您还未绑定门店，无法生成时长码"
        private const val MESSAGE_ORDER_CODE_USER_UNAVAILABLE = "用户信息获取失败，请稍后重试"
        private const val MESSAGE_ORDER_CODE_TENANT_INFO_UNAVAILABLE = "当前品牌信息异常，请稍后重试"
        private const val MESSAGE_ORDER_CODE_TENANT_SWITCHED = "品牌已切换，请重新获取提货码"
        private const val MESSAGE_APP_ID_UNAVAILABLE = "APP ID 暂不可复制"
        private const val MESSAGE_FEATURE_PENDING = "功能待接入"
        private const val MESSAGE_CHECK_UPDATE_FAILED = "检查更新失败，请稍后重试"
        private const val MESSAGE_SCAN_EMPTY = "二维码内容不能为空"
        private const val MESSAGE_SCAN_FORMAT_INVALID = "二维码内容格式不正确"
        private const val MESSAGE_SCAN_BUSINESS_OPEN_FAILED = "扫码业务暂不可打开"
        private const val MESSAGE_SCAN_BUSINESS_PERMISSION_DENIED = "暂无权限处理该二维码"
        private const val MESSAGE_SCAN_TENANT_AUTH_FAILED = "租户授权失败"
        private const val MESSAGE_SCAN_TENANT_SWITCH_FAILED = "切换直播间失败，请稍后重试"
        private const val MESSAGE_SCAN_TENANT_INFO_FAILED = "扫码获取租户信息失败，请重试"
        private const val MESSAGE_SCAN_BIND_FAILED = "绑定门店失败，请稍后重试"
        /**
         * 120_000 milliseconds is two minutes.
         */
        private const val WECHAT_AUTH_TIMEOUT_MILLIS = 120_000L
    }

    private val repository = UserMineRemoteRepository()
    private val mutableUiState = MutableStateFlow(UserMineUiState())
    val uiState: StateFlow<UserMineUiState> = mutableUiState.asStateFlow()

    /**
     * Starts at 0 and is exposed read-only as `internal`, so only this module can observe it.
     */
    private val mutableUserDataRequestCompletionVersion = MutableStateFlow(0L)
    internal val userDataRequestCompletionVersion: StateFlow<Long> =
        mutableUserDataRequestCompletionVersion.asStateFlow()

    /**
     * With `BUFFERED`, a send does not suspend until the buffer is full. `receiveAsFlow` hands
     * each effect to a single collector and does not replay it to later ones.
     */
    private val mutableEffects = Channel<UserMineEffect>(Channel.BUFFERED)

    private val overviewLoadGate = OverviewLoadGate()

    internal val effects: Flow<UserMineEffect> = mutableEffects.receiveAsFlow()

    private var refreshJob: Job? = null
    private var updateCheckJob: Job? = null
    private var wechatSubmissionJob: Job? = null
    private var wechatAuthTimeoutJob: Job? = null
    private var orderCodeJob: Job? = null
    private var wechatPageResumed = false

    /**
     * Holds a center user id and is set back to null only by the login collector below, on a
     * logged-in to logged-out change.
     */
    private var suppressedWechatBindPromptCenterUserId: Long? = null
    private var pendingWechatRequest: PendingWechatRequest? = null
    private var pendingWechatResult: CommonWechat.AuthResult? = null

    init {
        viewModelScope.launch {
            LoginConfigManager.reviewMode.collect { isReview ->
                updateUiState { copy(isReviewMode = isReview) }
            }
        }

        viewModelScope.launch {
            CommonWechat.authResults.collect { result ->
                handleWechatAuthResult(result)
            }
        }

        viewModelScope.launch {
            // The baseline is read before collecting, so the first collected state is compared
            // with the current login. If `authCapability()` or its `loginState()` is null, the
            // baseline is null and no collection starts.
            var lastLoggedInCustomerId = authCapability()?.loginState()?.value
                ?.let { state -> (state as? AuthLoginState.LoggedIn)?.centerUserId }

            authCapability()?.loginState()?.collect { state ->
                val newCustomerId = (state as? AuthLoginState.LoggedIn)?.centerUserId

                // 仅在从「已登录」变为「未登录」时，才清除防抖标记
                if (lastLoggedInCustomerId != null && newCustomerId == null) {
                    suppressedWechatBindPromptCenterUserId = null
                }

                // Updated on every emission, so a later logout is measured against the most recent
                // logged-in id.
                lastLoggedInCustomerId = newCustomerId
            }
        }

        viewModelScope.launch {
            // A null update info also sets `appVersion` to null.
            AppUpdateManager.latestUpdateInfo.collect { updateInfo ->
                updateUiState { copy(appVersion = updateInfo?.version) }
            }
        }
    }
}
