/*
 * Turns a user's domain overview for the mine page into one UI state tree, and delivers one-off
 * effects such as the WeChat bind prompt through a buffered channel. OverviewLoadGate remembers
 * the user, tenant and store combination it was last marked with, so a load is repeated only when
 * that combination changes. The bind prompt path reads the current load context, asks
 * UserMineWechatBindPromptStore across a suspension, and checks eligibility again before sending.
 * The pending WeChat request is shared state that the UI mapping reads to decide whether the
 * WeChat-unavailable notice shows.
 */
package com.brivelix.user.impl.viewmodel

import com.brivelix.common.config.LoginConfigManager
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.user.impl.data.local.UserMineWechatBindPromptStore
import com.brivelix.user.impl.model.domain.UserMineContent
import com.brivelix.user.impl.model.domain.UserMineOverview
import com.brivelix.user.impl.model.domain.UserMineProfile
import com.brivelix.user.impl.model.domain.UserMineSmartDevice
import com.brivelix.user.impl.model.domain.UserMineSmartDeviceFloor
import com.brivelix.user.impl.model.ui.UserMineContentUiState
import com.brivelix.user.impl.model.ui.UserMineEffect
import com.brivelix.user.impl.model.ui.UserMineLiveRoomUiState
import com.brivelix.user.impl.model.ui.UserMineOrderBadgeUiState
import com.brivelix.user.impl.model.ui.UserMineProfileUiState
import com.brivelix.user.impl.model.ui.UserMineSmartDeviceFloorUiState
import com.brivelix.user.impl.model.ui.UserMineSmartDeviceUiState
import com.brivelix.user.impl.model.ui.UserMineStoreServiceEntry
import com.brivelix.user.impl.model.ui.UserMineStoreServiceUiState
import com.brivelix.user.impl.model.ui.UserMineUiState
import com.brivelix.user.impl.model.ui.UserMineWebTitle
import kotlinx.coroutines.channels.Channel

class UserMineViewModel : CommonViewModel() {

    private companion object

    /**
     * Because OverviewLoadContext is a data class, contexts are compared by value. After marking
     * (1, "t", "s"), an equal new instance gives shouldLoad false. Changing any one field,
     * including to null, gives true.
     */
    class OverviewLoadGate {
        private var loadedContext: OverviewLoadContext? = null

        /**
         * Before any markLoaded, or after reset, loadedContext is null and the parameter is
         * non-null. So the first call for any context returns true.
         */
        fun shouldLoad(context: OverviewLoadContext): Boolean {
            return loadedContext != context
        }

        /**
         * Until this is called, shouldLoad keeps returning true for the same context, so repeated
         * loads are not suppressed.
         */
        fun markLoaded(context: OverviewLoadContext) {
            loadedContext = context
        }

        fun reset() {
            loadedContext = null
        }
    }
    /**
     * With BUFFERED capacity, send returns without waiting for a collector until the buffer fills.
     * Once the buffer is full, send suspends the calling coroutine.
     */
    private val mutableEffects = Channel<UserMineEffect>(Channel.BUFFERED)

    /**
     * All three fields are nullable, so a context with no user, tenant or store is still a
     * distinct value that the gate can record.
     */
    data class OverviewLoadContext(
        val centerUserId: Long?,
        val tenantId: String?,
        val storeId: String?,
    )
    private enum class ProfileLoadMode {
        FORCE_REMOTE,
        REUSE_TRUSTED,
        ADOPT_UNCLAIMED_REMOTE,
    }
    /**
     * hostPaused is the only mutable field, so it can change without replacing the request. Any
     * non-null request turns on wechatUnavailableVisible in the mapped UI state.
     */
    private data class PendingWechatRequest(
        val centerUserId: Long,
        val profileUserId: Long,
        val bound: Boolean,
        val state: String,
        var hostPaused: Boolean = false,
    )
    private var pendingWechatRequest: PendingWechatRequest? = null

    private suspend fun maybeEmitWechatBindPrompt(wechatBound: Boolean) {
        // Nothing is emitted when there is no context or when the context has no center user id.
        val centerUserId = currentOverviewLoadContext()?.centerUserId ?: return
        if (!canShowWechatBindPrompt(centerUserId)) {
            return
        }
        // The store decides from the user id and the current bound flag. This call can suspend,
        // which is what makes the second eligibility check necessary.
        val shouldShow = UserMineWechatBindPromptStore.shouldShow(
            centerUserId,
            wechatBound,
        )
        if (!shouldShow) {
            return
        }
        // Checked again because the context may have changed while suspended.
        if (!canShowWechatBindPrompt(centerUserId)) {
            return
        }
        // The effect carries the user id that passed both checks. This send can suspend while the
        // buffer is full.
        mutableEffects.send(UserMineEffect.ShowWechatBindPrompt(centerUserId))
    }

    /**
     * For example, name "Main" and id "42" give "Main (ID: 42)".
     */
    private fun buildStoreInfo(name: String, id: String) = "$name (ID: $id)"

    private fun UserMineProfile.toUiState() =
        UserMineProfileUiState(
            userId = userId,
            avatarUrl = avatarUrl,
            avatarText = avatarText,
            nickname = nickname,
            mobileText = mobileText,
            wechatBound = wechatBound,
            appIdText = appIdText,
            roleText = roleText,
        )

    /**
     * Each nested domain object is copied field by field into its UI counterpart. reviewMode
     * treats a null config value as false. The store agent URL and the WeChat-unavailable flag are
     * read from view-model state at mapping time, so the same overview can map differently on a
     * later call.
     */
    private fun UserMineOverview.toUiState(refreshing: Boolean) = UserMineUiState(
        isRefreshing = refreshing,
        profile = profile.toUiState(),
        liveRoom = UserMineLiveRoomUiState(
            bound = liveRoom.bound,
            name = liveRoom.name,
            logoUrl = liveRoom.logoUrl,
            userId = liveRoom.userId,
            storeInfo = liveRoom.storeInfo,
            storeId = liveRoom.storeId,
            address = liveRoom.address,
            customerServicePhone = liveRoom.customerServicePhone,
            storeCustomerServicePhone = liveRoom.storeCustomerServicePhone,
            uidText = liveRoom.uidText,
            roleText = liveRoom.roleText,
            memberText = liveRoom.memberText,
            couponText = liveRoom.couponText,
            integralText = liveRoom.integralText,
        ),
        orderBadges = UserMineOrderBadgeUiState(
            waitShipmentCount = orderBadges.waitShipmentCount,
            stockCount = orderBadges.stockCount,
            deliveryingCount = orderBadges.deliveryingCount,
            waitDeliveryCount = orderBadges.waitDeliveryCount,
        ),
        storeService = UserMineStoreServiceUiState(
            visible = storeService.visible,
            storeManagerVisible = storeService.storeManagerVisible,
            productSupplementVisible = storeService.productSupplementVisible,
            branchManagerVisible = storeService.branchManagerVisible,
            bossManagerVisible = storeService.bossManagerVisible,
            supervisorManagerVisible = storeService.supervisorManagerVisible,
        ),
        smartDeviceFloor = smartDeviceFloor.toUiState(),
        watchHistory = watchHistory.map { it.toUiState() },
        reviewMode = LoginConfigManager.reviewMode.value == true,
        storeAgentUrl = currentStoreAgentUrl(),
        wechatUnavailableVisible = pendingWechatRequest != null,
    )

    private fun UserMineContent.toUiState() = UserMineContentUiState(
        title = title,
        desc = desc,
        badge = badge,
        coverUrl = coverUrl,
        target = target,
    )

    private fun UserMineSmartDeviceFloor.toUiState() = UserMineSmartDeviceFloorUiState(
        visible = visible,
        title = title,
        devices = devices.map { it.toUiState() },
    )

    private fun UserMineSmartDevice.toUiState() = UserMineSmartDeviceUiState(
        productId = productId,
        deviceType = deviceType,
        displayName = displayName,
        iconUrl = iconUrl,
        comingSoon = comingSoon,
        comingSoonText = comingSoonText,
        clickToast = clickToast,
        clickable = clickable,
        bindingState = bindingState,
        bound = bound,
    )

    /**
     * Null, empty or whitespace-only text falls back to the default; for example, "  " with
     * default "Guest" gives "Guest". The !! is reached only after the null case has taken the
     * first branch.
     */
    private fun String?.orBlankDefault(default: String): String {
        return if (this.isNullOrBlank()) default else this!!
    }

    /**
     * Only the supervisor entry has a fixed title, and the other four return null. Because this
     * when is used as an expression with no else, adding an entry to the enum stops compilation
     * until the new entry is listed here.
     */
    private fun UserMineStoreServiceEntry.fixedWebTitle(): UserMineWebTitle? = when (this) {
        UserMineStoreServiceEntry.SUPERVISOR_MANAGER -> UserMineWebTitle.SUPERVISOR_MANAGER
        UserMineStoreServiceEntry.STORE_MANAGER,
        UserMineStoreServiceEntry.PRODUCT_SUPPLEMENT,
        UserMineStoreServiceEntry.BRANCH_MANAGER,
        UserMineStoreServiceEntry.BOSS_MANAGER -> null
    }

}
