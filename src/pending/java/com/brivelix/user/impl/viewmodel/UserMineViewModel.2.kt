/*
 * Backs the user's "mine" page: it turns each UI action into a navigation effect or a helper call,
 * and it runs a WeChat authorization that outlives the page pausing while the user is in WeChat.
 * The shared state is one pending request, one pending result, a page-resumed flag, and the
 * timeout and submission jobs. requestWechatAuth starts a request and arms a two-minute timeout.
 * Once a result sits in pendingWechatResult, consumePendingWechatResult handles it on resume: it
 * submits the code or clears the operation. setAccountProfile is ignored while a request is
 * pending.
 */
package com.brivelix.user.impl.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.brivelix.common.config.LoginConfigManager
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.common.wechat.CommonWechat
import com.brivelix.user.impl.R
import com.brivelix.user.impl.model.domain.UserMineProfile
import com.brivelix.user.impl.model.ui.UserMineAction
import com.brivelix.user.impl.model.ui.UserMineEffect
import com.brivelix.user.impl.model.ui.UserMineLiveAssetEntry
import com.brivelix.user.impl.model.ui.UserMineUiState
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UserMineViewModel(
) : CommonViewModel() {
    /**
     * Non-null while an authorization is in flight; later callbacks and the timeout compare
     * against it by identity, so work tied to an older request does nothing.
     */
    private var pendingWechatRequest: PendingWechatRequest? = null
    private var pendingWechatResult: CommonWechat.AuthResult? = null
    /**
     * Center user whose bind prompt is held back; set when an unbound account starts auth, cleared
     * on launch failure or when the page pauses with no request pending.
     */
    private var suppressedWechatBindPromptCenterUserId: Long? = null
    private var wechatAuthTimeoutJob: Job? = null
    private var wechatPageResumed: Boolean = false
    private var wechatSubmissionJob: Job? = null
    private val mutableUiState =
        MutableStateFlow(UserMineUiState())

    private companion object

    /**
     * An out-of-range watch-history index gives null through getOrNull, and that null is what
     * openContent receives.
     */
    fun onAction(action: UserMineAction) {
        when (action) {
            UserMineAction.Refresh -> refresh(true, true, true)
            UserMineAction.Settings -> emitEffect(UserMineEffect.OpenSettings)
            UserMineAction.EditProfile -> emitEffect(UserMineEffect.OpenEditProfile)
            is UserMineAction.OpenWatchHistory ->
                openContent(mutableUiState.value.watchHistory.getOrNull(action.index))
            UserMineAction.SearchStore -> openStoreSearch()
            is UserMineAction.OpenStoreService -> openStoreService(entry = action.entry)
            UserMineAction.WelfareMall -> openWelfareMall()
            UserMineAction.Wechat -> requestWechatAuth()
            UserMineAction.SwitchLiveRoom -> emitEffect(UserMineEffect.OpenSwitchTenant)
            UserMineAction.WatchHistoryMore -> emitEffect(UserMineEffect.OpenBrowserHistory)
            UserMineAction.Collect -> emitEffect(UserMineEffect.OpenCollection)
            UserMineAction.Reservation -> emitEffect(UserMineEffect.OpenReservation)
            UserMineAction.Scan -> emitEffect(UserMineEffect.OpenScan)
            UserMineAction.Coupon -> openLiveAsset(entry = UserMineLiveAssetEntry.COUPON)
            UserMineAction.Integral -> openLiveAsset(entry = UserMineLiveAssetEntry.INTEGRAL)
            UserMineAction.CopyAppId -> copyAppId()
            UserMineAction.LiveCustomerService -> openLiveCustomerService()
            UserMineAction.CustomerService -> openCustomerService()
            UserMineAction.CheckUpdate -> checkUpdate(showNoUpdate = true)
            UserMineAction.ComplaintHotline -> dialComplaintHotline()
            is UserMineAction.OpenOrderEntry -> openOrderEntry(
                entry = action.entry
            )
            is UserMineAction.OpenOrderCode -> openOrderCode(code = action.code)
            is UserMineAction.OpenSmartDevice -> openSmartDevice(index = action.index)
        }
    }

    /**
     * With no request, the latest profile is restored. If the logged-in account changed, the
     * operation is dropped. Otherwise a waiting result is consumed.
     */
    internal fun onWechatResumed() {
        wechatPageResumed = true
        val request = pendingWechatRequest
        if (request == null) {
            restoreLatestWechatProfile()
            return
        }
        if (!isCurrentWechatAccount(request = request)) {
            clearWechatOperation()
            return
        }
        consumePendingWechatResult()
        // Only a request whose host was paused (the user actually left for WeChat) gets the
        // no-result check below.
        if (!request.hostPaused) {
            return
        }
        // The check is posted so that work already queued on the main thread, such as a result
        // arriving, runs first. It clears only if the page is still resumed, the same request is
        // pending, no result came and no submission is running.
        Handler(Looper.getMainLooper()).post {
            if (
                wechatPageResumed &&
                pendingWechatRequest === request &&
                pendingWechatResult == null &&
                wechatSubmissionJob?.isActive != true
            ) {
                clearWechatOperation()
            }
        }
    }

    internal fun onWechatPaused() {
        wechatPageResumed = false
        // While a request is pending, the suppression is kept so the bind prompt stays hidden
        // until the flow ends.
        if (pendingWechatRequest == null) suppressedWechatBindPromptCenterUserId = null
    }

    internal fun onWechatHostPaused() {
        // Read by onWechatResumed to tell a real trip to WeChat from an ordinary resume.
        pendingWechatRequest?.hostPaused = true
    }

    /**
     * Profiles for a logged-out state or another user are dropped. So are profiles that arrive
     * while a request is pending, so the profile a request was built from doesn't change under it.
     */
    internal fun setAccountProfile(profile: UserMineProfile) {
        val auth = authCapability()
        if (
            auth?.isLoggedIn() == true &&
            auth.currentCenterUserId() == profile.userId &&
            pendingWechatRequest == null
        ) {
            mutableUiState.update { it.copy(profile = profile.toUiState()) }
        }
    }

    private fun requestWechatAuth() {
        // An unbound account passes only when reviewMode is exactly false; a null or true value
        // blocks it, so wechatBound=false with reviewMode null returns here.
        if (
            pendingWechatRequest != null ||
            !mutableUiState.value.wechatActionEnabled ||
            !wechatPageResumed ||
            !(mutableUiState.value.profile.wechatBound || LoginConfigManager.reviewMode.value == false)
        ) {
            return
        }
        val auth = authCapability()
        if (auth?.isLoggedIn() != true) return
        val centerUserId = auth.currentCenterUserId() ?: return
        // The shown profile must belong to the logged-in user, otherwise the request would bind
        // the wrong account.
        if (mutableUiState.value.profile.userId != centerUserId) return
        if (!CommonWechat.isConfigured() || !CommonWechat.isInitialized()) {
            showWechatMessage(R.string.user_mine_profile_wechat_unavailable, true)
            return
        }
        if (!CommonWechat.isInstalled()) {
            showWechatMessage(R.string.user_mine_profile_wechat_not_installed, true)
            return
        }
        val profileUserId = mutableUiState.value.profile.userId ?: return
        // The random state string is handed to requestAuth.
        val request = PendingWechatRequest(
            centerUserId,
            profileUserId,
            mutableUiState.value.profile.wechatBound,
            "user_mine_wechat_${UUID.randomUUID()}"
        )
        pendingWechatRequest = request
        pendingWechatResult = null
        if (!request.bound) {
            suppressedWechatBindPromptCenterUserId = request.centerUserId
        }
        updateWechatOperationState()
        // An exception from requestAuth is treated the same as a false return.
        val launched = runCatching { CommonWechat.requestAuth(request.state) }.getOrDefault(false)
        if (!launched) {
            suppressedWechatBindPromptCenterUserId = null
            clearWechatOperation()
            showWechatMessage(R.string.user_mine_profile_wechat_launch_failed, true)
            return
        }
        // Give up on the request if no WeChat result arrives within two minutes.
        wechatAuthTimeoutJob = viewModelScope.launch {
            delay(120_000L)
            // The identity check stops this timer from cancelling a newer request. A result
            // already waiting also prevents the timeout.
            if (pendingWechatRequest === request && pendingWechatResult == null) {
                clearWechatOperation()
                showWechatMessage(R.string.user_mine_profile_wechat_auth_failed, true)
            }
        }
    }

    private fun consumePendingWechatResult() {
        // If the page isn't resumed or a submission is running, the result stays pending for a
        // later call.
        if (!wechatPageResumed) return
        if (wechatSubmissionJob?.isActive == true) return
        val request = pendingWechatRequest ?: return
        val result = pendingWechatResult ?: return
        // Cleared before any branch runs, so the same result is never handled twice.
        pendingWechatResult = null
        if (
            !isCurrentWechatAccount(request = request) ||
            !(request.bound || LoginConfigManager.reviewMode.value == false)
        ) {
            clearWechatOperation()
            return
        }
        // A blank code counts as missing: success with "  " falls through to the cancelled or
        // failed branches.
        val code = result.code?.trim()?.takeIf { it.isNotEmpty() }
        if (result.success && code != null) {
            submitWechatCode(request, code)
            return
        }
        // Cancellation calls showWechatMessage without the true flag that the failure paths pass.
        if (result.cancelled) {
            clearWechatOperation()
            showWechatMessage(R.string.user_mine_profile_wechat_cancelled)
            return
        }
        clearWechatOperation()
        showWechatMessage(R.string.user_mine_profile_wechat_auth_failed, true, result.errStr)
    }

}
