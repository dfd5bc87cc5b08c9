/*
 * Reacts to each login state: resets customer service data when the account changes, resyncs its
 * URL, clears stale profile data, and drops a WeChat request belonging to another account.
 */
package com.brivelix.user.impl.viewmodel

import com.brivelix.auth.api.model.AuthLoginState
import com.brivelix.user.impl.manager.UserInfoManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

private class LoginStateCollector(
    private val observedCenterUserId: Ref.ObjectRef<Long?>,
    private val viewModel: UserMineViewModel
) : FlowCollector<AuthLoginState> {
    override suspend fun emit(value: AuthLoginState) {
        val centerUserId = (value as? AuthLoginState.LoggedIn)?.centerUserId
        // The ref holds the last seen id across emissions, so logout (null) counts as a change
        // too.
        if (observedCenterUserId.element != centerUserId) {
            UserInfoManager.invalidateCustomerServiceForAccountChange(centerUserId)
            observedCenterUserId.element = centerUserId
        }
        viewModel.synchronizeCustomerServiceUrl()
        val authCapability = viewModel.authCapability()
        val authenticatedCenterUserId = authCapability?.currentCenterUserId()
        val profileUserId = viewModel.mutableUiState.value.profile.userId
        // Clears if nobody is signed in or the loaded profile belongs to another user; a null
        // profile id is kept.
        if (authenticatedCenterUserId == null ||
            (profileUserId != null && profileUserId != authenticatedCenterUserId)
        ) {
            viewModel.clearAfterLogout()
        }

        val wechatState = viewModel.pendingWechatRequest ?: return
        if (!viewModel.isCurrentWechatAccount(wechatState)) {
            viewModel.clearWechatOperation()
        }
    }
}
