/*
 * Immutable screen state that groups the profile, live room, order, store, device and history
 * sections; its computed properties derive WeChat and customer-service visibility from those
 * fields.
 */
package com.brivelix.user.impl.model.ui

data class UserMineUiState(
    val refreshing: Boolean = false,
    val profile: UserMineProfileUiState = UserMineProfileUiState(),
    val liveRoom: UserMineLiveRoomUiState = UserMineLiveRoomUiState(),
    val orderBadges: UserMineOrderBadgeUiState = UserMineOrderBadgeUiState(),
    val storeService: UserMineStoreServiceUiState = UserMineStoreServiceUiState(),
    val smartDeviceFloor: UserMineSmartDeviceFloorUiState = UserMineSmartDeviceFloorUiState(),
    val watchHistory: List<UserMineContentUiState> = emptyList(),
    val hasNewVersion: Boolean = false,
    val wechatOperationInProgress: Boolean = false,
    val wechatBindingAllowed: Boolean = false,
    val storeAgentUrl: String? = null,
) {
    /**
     * A null or blank URL hides customer service, so a URL of only spaces gives false.
     */
    val customerServiceVisible: Boolean
        get() = storeAgentUrl.isNullOrBlank().not()

    /**
     * A bound account keeps the action visible even when wechatBindingAllowed is false.
     */
    val wechatActionVisible: Boolean
        get() = profile.wechatBound || wechatBindingAllowed

    /**
     * All four conditions must hold, so the action is disabled while no user id is known, during a
     * refresh, or while a WeChat operation runs.
     */
    val wechatActionEnabled: Boolean
        get() = wechatActionVisible && profile.userId != null && !refreshing && !wechatOperationInProgress
}
