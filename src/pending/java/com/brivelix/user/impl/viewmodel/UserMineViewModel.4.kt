/*
 * View model for the "mine" page. It keeps page state in a MutableStateFlow, sends one-shot
 * effects through a buffered channel, and tracks its background work in Job fields. Every profile
 * load goes through refresh(), which skips a new load while one is running. On success it replaces
 * the whole state, keeps hasNewVersion, and bumps a completion counter. Resume, tenant change and
 * logout each decide whether that load runs or is cancelled. Scanned text is parsed as a tenant
 * code first, then a business code, then a self-service code, and the first format that parses
 * handles it.
 */
package com.brivelix.user.impl.viewmodel

import androidx.lifecycle.viewModelScope
import com.brivelix.auth.api.model.AuthLoginState
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.user.impl.manager.UserInfoManager
import com.brivelix.user.impl.model.domain.UserMineBusinessQrCode
import com.brivelix.user.impl.model.domain.UserMineScannedTenantConfirm
import com.brivelix.user.impl.model.domain.UserMineSelfServiceQrCode
import com.brivelix.user.impl.model.domain.UserMineTenantQrCode
import com.brivelix.user.impl.model.ui.UserMineEffect
import com.brivelix.user.impl.model.ui.UserMineUiState
import com.brivelix.user.impl.repository.UserMineRemoteRepository
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class UserMineViewModel : CommonViewModel() {
    private companion object

    // 用户资料的加载方式
    private enum class ProfileLoadMode {
        FORCE_REMOTE,
        REUSE_TRUSTED,
        ADOPT_UNCLAIMED_REMOTE
    }

    private val repository = UserMineRemoteRepository()

    // 我的页界面状态
    private val mutableUiState = MutableStateFlow(UserMineUiState())

    /**
     * Goes up by one after each successful refresh and is set back to 0 on logout, so it counts
     * completed profile loads for the current account.
     */
    private val mutableUserDataRequestCompletionVersion = MutableStateFlow(0L)

    // 一次性界面事件
    private val mutableEffects = Channel<UserMineEffect>(Channel.BUFFERED)

    // 按加载上下文决定是否需要重新加载概览
    private val overviewLoadGate = OverviewLoadGate()

    /**
     * refresh() checks this job so only one profile load runs at a time. Tenant change and logout
     * cancel it.
     */
    private var refreshJob: Job? = null

    private var updateCheckJob: Job? = null

    private var orderCodeJob: Job? = null

    // 进行中的微信操作
    private var pendingWechatRequest: PendingWechatRequest? = null

    /**
     * Cleared on logout, so no value from the previous account carries over.
     */
    private var suppressedWechatBindPromptCenterUserId: Long? = null

    /**
     * Must be called after pendingWechatRequest changes: the submitting flag is true exactly while
     * a request is pending.
     */
    private fun updateWechatOperationState() {
        mutableUiState.update { current ->
            current.copy(wechatOperationSubmitting = pendingWechatRequest != null)
        }
    }

    private fun showWechatMessage(
        messageResId: Int,
        warning: Boolean = false,
        message: String? = null
    ) {
        emitEffect(
            UserMineEffect.ShowWechatMessage(
                messageResId = messageResId,
                warning = warning,
                // 空白提示按未提供处理。
                message = message?.takeIf { it.isNotBlank() }
            )
        )
    }

    // 开始刷新我的页面信息
    private fun refresh(
        showIndicator: Boolean,
        refreshTenant: Boolean,
        showResult: Boolean,
        profileLoadMode: ProfileLoadMode = ProfileLoadMode.FORCE_REMOTE
    ) {
        // 已有刷新在执行时不重复发起，只按需显示加载态
        val running = refreshJob
        // A second call while a load is running does not start another load. For example, a
        // pull-to-refresh during a resume load only turns on the spinner, and the running job's
        // result is used.
        if (running?.isActive == true) {
            if (showIndicator) {
                mutableUiState.update { it.copy(profileLoading = true) }
            }
            return
        }

        refreshJob = viewModelScope.launch {
            try {
                // A silent load (showIndicator false) keeps the current error text, so a
                // background retry does not wipe a message the user is reading.
                mutableUiState.update {
                    it.copy(
                        profileLoading = showIndicator,
                        profileLoadError = if (showIndicator) null else it.profileLoadError
                    )
                }
                // 读取会员概览
                val overview = repository.loadProfileOverview(
                    refreshTenant = refreshTenant,
                    loadMode = profileLoadMode
                )
                // If the job was cancelled during the load, for example by a tenant change, this
                // throws before stale data can overwrite the state.
                coroutineContext.ensureActive()
                mutableUiState.value = overview.toUiState(refreshing = false)
                    .copy(hasNewVersion = mutableUiState.value.hasNewVersion)
                mutableUserDataRequestCompletionVersion.update { it + 1 }
            } catch (cause: CancellationException) {
                // Cancellation is rethrown so it is not reported as a load failure. There is no
                // finally block, so profileLoading is left as it was.
                throw cause
            } catch (cause: Exception) {
                val message = cause.message?.takeIf { it.isNotBlank() }
                mutableUiState.update {
                    it.copy(
                        profileLoading = false,
                        profileLoadError = if (showIndicator || it.profile.userId == null) {
                            message
                        } else {
                            it.profileLoadError
                        }
                    )
                }
                if (showResult && message != null) {
                    emitEffect(UserMineEffect.ShowMessage(message))
                }
            }
        }
    }

    // 页面恢复时按加载上下文决定是否重新加载概览。
    internal fun refreshWhenResumed() {
        synchronizeCustomerServiceUrl()
        val loadContext = currentOverviewLoadContext()
        // A null context skips the gate. Only a context the gate accepts starts a silent tenant
        // reload; after that the WeChat prompt check waits for a later resume.
        if (loadContext != null && overviewLoadGate.shouldLoad(loadContext)) {
            refresh(
                showIndicator = false,
                refreshTenant = true,
                showResult = false,
                profileLoadMode = ProfileLoadMode.ADOPT_UNCLAIMED_REMOTE
            )
            return
        }
        // 已有刷新在执行时直接返回。
        if (refreshJob?.isActive == true) {
            return
        }
        maybeEmitWechatBindPromptWhenResumed()
    }

    // 租户切换后重新加载我的页数据。
    internal fun reloadAfterTenantChanged() {
        // 租户切换必须取代任何进行中的刷新，避免旧租户覆盖新租户数据。
        refreshJob?.cancel()
        // The cancelled job rethrows without clearing its spinner, so it is cleared here at once.
        mutableUiState.update {
            it.copy(profileLoading = false)
        }
        // cancel() makes isActive false right away, so this call does not hit the early return in
        // refresh() and starts a new load for the new tenant.
        refresh(
            showIndicator = false,
            refreshTenant = true,
            showResult = false,
            profileLoadMode = ProfileLoadMode.REUSE_TRUSTED
        )
    }

    // 退出登录时释放异步任务并重置页面状态。
    internal fun clearAfterLogout() {
        // 客服信息随账号变化失效。
        val centerUserId = authCapability()?.loginState()?.value
            ?.let { state -> state as? AuthLoginState.LoggedIn }?.centerUserId
        // The account id is read from the login state here, before anything below is reset.
        UserInfoManager.invalidateCustomerServiceForAccountChange(centerUserId)
        clearWechatOperation()
        refreshJob?.cancel()
        updateCheckJob?.cancel()
        orderCodeJob?.cancel()
        suppressedWechatBindPromptCenterUserId = null
        mutableUserDataRequestCompletionVersion.value = 0L
        overviewLoadGate.reset()
        // Jobs are cancelled before the state is reset, so no late result can write the old
        // account's data into the fresh state.
        mutableUiState.value = UserMineUiState()
    }

    // 尚未加载到用户时先恢复缓存的概览。
    internal suspend fun restoreCachedOverviewIfAvailable() {
        // A profile that is already loaded is never replaced by cached data.
        if (mutableUiState.value.profile.userId != null) {
            return
        }
        val overview = repository.restoreCachedOverview() ?: return
        coroutineContext.ensureActive()
        // Checked again because reading the cache suspends, and a refresh may have loaded the
        // profile in the meantime.
        if (mutableUiState.value.profile.userId != null) {
            return
        }
        mutableUiState.value = overview.toUiState(refreshing = false)
            .copy(hasNewVersion = mutableUiState.value.hasNewVersion)
    }

    internal fun handleScanContent(content: String) {
        // Surrounding whitespace is removed before parsing, and text that is empty after trimming
        // is rejected.
        val cleanContent = content.trim()
        if (cleanContent.isBlank()) {
            emitPending("二维码内容不能为空")
            return
        }
        val qrCode = UserMineTenantQrCode.fromContent(cleanContent)
        if (qrCode == null) {
            // 不是租户码时按业务码处理。
            handleBusinessQrCode(cleanContent)
            return
        }
        val currentTenant = currentTenant()
        // A code for the tenant already in use is bound directly. Any other tenant needs the user
        // to confirm first.
        if (currentTenant?.readTenantId() == qrCode.tenantId) {
            bindScannedStore(qrCode)
        } else {
            showScannedTenantConfirm(qrCode)
        }
    }

    private fun handleBusinessQrCode(content: String) {
        val qrCode = UserMineBusinessQrCode.fromContent(content)
        if (qrCode == null) {
            // 不是业务码时按自助服务码处理。
            handleSelfServiceQrCode(content)
            return
        }
        // 门店服务不可见时无权处理业务码。
        if (!mutableUiState.value.storeService.visible) {
            emitPending("暂无权限处理该二维码")
            return
        }
        val businessPath = qrCode.toTenantWebPath()
        if (businessPath == null) {
            emitPending("二维码内容格式不正确")
            return
        }
        openTenantWeb(
            path = businessPath,
            unavailableMessage = "扫码业务暂不可打开"
        ) { url ->
            UserMineEffect.OpenScannedBusinessCode(url)
        }
    }

    private fun handleSelfServiceQrCode(content: String) {
        val qrCode = UserMineSelfServiceQrCode.fromContent(content)
        if (qrCode == null) {
            emitPending("二维码内容格式不正确")
            return
        }
        emitEffect(UserMineEffect.OpenScannedBusinessCode(qrCode.url))
    }

    /**
     * The tenant is checked again at confirm time, because the current tenant may have changed
     * while the dialog was open. A match binds the store; anything else switches tenant.
     */
    internal fun confirmScannedTenant(qrCode: UserMineTenantQrCode) {
        val currentTenant = currentTenant()
        if (currentTenant?.readTenantId() == qrCode.tenantId) {
            bindScannedStore(qrCode)
        } else {
            switchScannedTenant(qrCode)
        }
    }

    private fun showScannedTenantConfirm(qrCode: UserMineTenantQrCode) {
        viewModelScope.launch {
            try {
                // send suspends only if the buffer is full, so the "handling" effect reaches the
                // channel before the confirm or error effect.
                mutableEffects.send(UserMineEffect.ShowScanHandling)
                val scannedTenant = repository.loadScannedTenantInfo(qrCode)
                val currentTenantName = currentTenantName()
                mutableEffects.send(
                    UserMineEffect.ConfirmScannedTenant(
                        UserMineScannedTenantConfirm(scannedTenant, currentTenantName)
                    )
                )
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                val message = cause.message?.takeIf { it.isNotBlank() }
                    ?: "扫码获取租户信息失败，请重试"
                mutableEffects.send(UserMineEffect.ShowMessage(message))
            }
        }
    }
}
