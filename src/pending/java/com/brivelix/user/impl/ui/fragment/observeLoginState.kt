/*
 * Refreshes or clears account data on every login-state change, skipping the profile load while a
 * wechat operation is in progress.
 */
package com.brivelix.user.impl.ui.fragment

import kotlinx.coroutines.flow.collectLatest

internal suspend fun UserAccountFragment.observeLoginState() {
    // If either call returns null, nothing is collected; collectLatest cancels an unfinished block
    // when a newer state arrives.
    authCapability()?.loginState()?.collectLatest {
        if (isLoggedIn()) {
            refreshCustomerService()
            if (!viewModel.uiState.value.wechatOperationInProgress) {
                loadProfile()
            }
        } else {
            clearAfterLogout()
        }
    }
}
