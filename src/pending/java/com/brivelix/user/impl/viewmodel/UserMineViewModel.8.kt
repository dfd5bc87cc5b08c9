/*
 * A view model for the user's "mine" screen. It keeps screen state in a MutableStateFlow and sends
 * one-off UserMineEffect events through a buffered channel. Each handler checks its preconditions
 * against the current state or against capabilities resolved through Aster. When a check fails it
 * emits a pending message, and otherwise it emits an effect. Update checks run as one coroutine at
 * a time, tracked in updateCheckJob, so overlapping requests are dropped.
 */
package com.brivelix.user.impl.viewmodel

import androidx.lifecycle.viewModelScope
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.common.appupdate.AppUpdateManager
import com.brivelix.common.appupdate.AppUpdateScene
import com.brivelix.common.config.AppConfigManager
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.tenant.api.capability.TenantCapability
import com.brivelix.user.impl.manager.UserInfoManager
import com.brivelix.user.impl.model.ui.UserMineContentUiState
import com.brivelix.user.impl.model.ui.UserMineEffect
import com.brivelix.user.impl.model.ui.UserMineLiveAssetEntry
import com.brivelix.user.impl.model.ui.UserMineOrderEntry
import com.brivelix.user.impl.model.ui.UserMineStoreServiceEntry
import com.brivelix.user.impl.model.ui.UserMineUiState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UserMineViewModel : CommonViewModel() {
    /**
     * Writers change this through update with a copy of the state, so concurrent changes to
     * different fields are applied against the latest value and are not lost.
     */
    private val mutableUiState = MutableStateFlow(UserMineUiState())

    private companion object

    /**
     * With a BUFFERED channel, send suspends only when the buffer is full, and each effect goes to
     * a single receiver instead of being replayed like state.
     */
    private val mutableEffects = Channel<UserMineEffect>(Channel.BUFFERED)
    /**
     * This holds the running update check so that checkUpdate can ignore calls made while one is
     * still active.
     */
    private var updateCheckJob: Job? = null

    /**
     * Any exception thrown while resolving becomes null, so callers treat an unavailable
     * capability the same way as a missing one.
     */
    private fun tenantCapability(): TenantCapability? =
        runCatching { Aster.resolve(TenantCapability::class.java) }.getOrNull()

    private fun authCapability(): AuthCapability? =
        runCatching { Aster.resolve(AuthCapability::class.java) }.getOrNull()

    /**
     * This returns null when auth cannot be resolved or the user is logged out. The tenant and
     * store ids stay null when there is no current tenant.
     */
    private fun currentOverviewLoadContext(): OverviewLoadContext? {
        val authService = authCapability() ?: return null
        if (!authService.isLoggedIn()) {
            return null
        }
        val currentTenant = currentTenant()
        return OverviewLoadContext(
            centerUserId = authService.currentCenterUserId(),
            tenantId = currentTenant?.readTenantId(),
            storeId = currentTenant?.readStoreId()
        )
    }

    /**
     * When showNoUpdate is true, "no new version" and failures are reported to the user. When it
     * is false, only the badge and the update dialog can result.
     */
    private fun checkUpdate(showNoUpdate: Boolean) {
        // A call made while a check is running is dropped whatever its flag. For example, a manual
        // check during a silent background check shows no "no new version" message.
        if (updateCheckJob?.isActive == true) {
            return
        }
        updateCheckJob = viewModelScope.launch {
            // The coroutine's own Job is captured so that finally can compare it by identity with
            // updateCheckJob.
            val currentJob = coroutineContext[Job] ?: return@launch
            try {
                val updateInfo = AppUpdateManager.check(AppUpdateScene.SETTING)
                mutableUiState.update { state ->
                    state.copy(
                        showUpdateBadge = updateInfo.shouldShowUpdate()
                    )
                }
                // The badge is set on every successful check, but a dialog or message is sent only
                // in the branches below.
                if (updateInfo.shouldShowUpdate()) {
                    mutableEffects.send(UserMineEffect.ShowUpdateDialog(updateInfo))
                } else if (showNoUpdate) {
                    mutableEffects.send(UserMineEffect.ShowNoNewVersion)
                }
            } catch (cause: CancellationException) {
                // Cancellation is rethrown so that the Exception handler below does not swallow
                // cancellation of viewModelScope.
                throw cause
            } catch (cause: Exception) {
                // Failures are shown only for manual checks. The text is the exception message if
                // it is not blank, and a fixed fallback otherwise.
                if (showNoUpdate) {
                    mutableEffects.send(
                        UserMineEffect.ShowMessage(
                            cause.message?.takeIf { it.isNotBlank() } ?: "检查更新失败，请稍后重试"
                        )
                    )
                }
            } finally {
                // Only clear the reference if a newer check has not replaced it.
                if (updateCheckJob === currentJob) {
                    updateCheckJob = null
                }
            }
        }
    }

    private fun dialComplaintHotline() {
        // Trimming and orEmpty send a missing config, a missing phone and a whitespace-only phone
        // all into the blank branch.
        val phone = AppConfigManager.currentConfig().customerServiceConfig?.complaintPhone
            ?.trim().orEmpty()
        if (phone.isBlank()) {
            emitPending("平台投诉热线暂不可用")
            return
        }
        emitEffect(UserMineEffect.DialComplaintHotline(phone))
    }

    private fun copyAppId() {
        // This takes the text after the first "ID：". A missing delimiter yields an empty string,
        // and "ID： 12345" yields "12345" after the trim.
        val copiedText = mutableUiState.value.profile.appIdText
            .substringAfter("ID：", missingDelimiterValue = "")
            .trim()
        // "---" is treated as a placeholder, not as a real id.
        if (copiedText.isBlank() || copiedText == "---") {
            emitPending("APP ID 暂不可复制")
            return
        }
        emitEffect(UserMineEffect.CopyAppId(copiedText))
    }

    private fun currentStoreAgentUrl(): String? {
        return UserInfoManager.currentStoreAgentUrl(
            authCapability(),
            currentTenant()?.readTenantId()
        )
    }

    /**
     * The URL is recomputed on each call and stored even when it is null.
     */
    private fun synchronizeCustomerServiceUrl() {
        val customerServiceUrl = currentStoreAgentUrl()
        mutableUiState.update { state ->
            state.copy(customerServiceUrl = customerServiceUrl)
        }
    }

    private fun openLiveCustomerService() {
        val authService = authCapability()
        // The call returns silently, with no message, unless the user is logged in and the live
        // room is bound.
        if (authService?.isLoggedIn() != true || !mutableUiState.value.liveRoom.bound) {
            return
        }
        val centerUserId = authService.currentCenterUserId() ?: return
        emitEffect(
            UserMineEffect.ShowLiveCustomerService(
                centerUserId = centerUserId,
                buyerApplyStorePath = normalizeTenantWebPath("/pages/mine/applyStore/applyStore")
            )
        )
    }

    private fun openCustomerService() {
        // State is refreshed first, so it is updated even if one of the early returns below fires.
        synchronizeCustomerServiceUrl()
        val agentUrl = currentStoreAgentUrl() ?: return
        val authService = authCapability() ?: return
        val centerUserId = authService.currentCenterUserId() ?: return
        val tenantOverview = currentTenant()
        val tenantId = tenantOverview?.readTenantId()
        emitEffect(
            UserMineEffect.OpenCustomerService(
                customerServiceUrl = agentUrl,
                centerUserId = centerUserId,
                weComCorpId = UserInfoManager.currentWeComCorpId(authService, tenantId),
                tenantId = tenantId
            )
        )
    }

    private fun openStoreSearch() {
        if (currentTenant() == null) {
            emitPending("请先扫码绑定直播间，再搜索门店")
            return
        }
        emitEffect(UserMineEffect.ShowStoreSearch)
    }

    private fun openContent(content: UserMineContentUiState?) {
        val target = content?.target
        if (target == null) {
            emitPending("内容暂不可打开")
            return
        }
        emitEffect(UserMineEffect.OpenContentDetail(target))
    }

    private fun openSmartDevice(index: Int) {
        // An index out of range gives null through getOrNull, which leads to a message instead of
        // an exception.
        val device = mutableUiState.value.smartDeviceFloor.items.getOrNull(index)
        if (device == null) {
            emitPending("设备暂不可用")
            return
        }
        if (device.comingSoon || !device.clickable) {
            // The chained orBlankDefault calls choose among clickToast, comingSoonText and a fixed
            // fallback, in that order.
            emitPending(device.clickToast.orBlankDefault(device.comingSoonText).orBlankDefault("设备暂不可用"))
            return
        }
        emitEffect(UserMineEffect.OpenSmartDevice(device))
    }

    private fun openOrderEntry(entry: UserMineOrderEntry) {
        openTenantWeb(entry.path, "订单暂不可打开", UserMineEffect::OpenOrderEntry)
    }

    private fun openStoreService(entry: UserMineStoreServiceEntry) {
        // Native-page entries ignore the path and open the product supplement directly.
        if (entry.nativePage) {
            emitEffect(UserMineEffect.OpenProductSupplement)
            return
        }
        openTenantWeb(entry.path, "门店服务暂不可打开") { url ->
            UserMineEffect.OpenStoreService(url, entry.fixedWebTitle())
        }
    }

    private fun openWelfareMall() {
        openTenantWeb("/pages/mine/welfareBrokerCity", "福利商城暂不可打开", UserMineEffect::OpenWelfareMall)
    }

    private fun openLiveAsset(entry: UserMineLiveAssetEntry) {
        // Each live asset entry pairs its own fallback message with its own effect constructor.
        when (entry) {
            UserMineLiveAssetEntry.COUPON -> openTenantWeb(entry.path, "优惠券暂不可打开", UserMineEffect::OpenCoupon)
            UserMineLiveAssetEntry.INTEGRAL -> openTenantWeb(entry.path, "我的积分暂不可打开", UserMineEffect::OpenIntegral)
        }
    }

}
