/*
 * Pushes each login-state emission into the fragment: records it, gates authenticated requests on
 * LoggedIn, updates tenant and interactions, re-renders, then syncs the reward.
 */
package com.brivelix.content.detail.impl.shortvideo.ui

import com.brivelix.auth.api.model.AuthLoginState
import kotlinx.coroutines.flow.FlowCollector

internal class AuthStateCollector(
    private val fragment: ShortVideoFeedFragment,
) : FlowCollector<AuthLoginState> {
    override suspend fun emit(value: AuthLoginState) {
        // The first emission never marks identity as changed, because no prior state is stored
        // yet.
        val authChanged = fragment.lastAuthState != null && fragment.lastAuthState != value
        fragment.lastAuthState = value
        fragment.viewModel.setAuthenticatedRequestsAllowed(value is AuthLoginState.LoggedIn)
        fragment.updateTenant()
        fragment.viewModel.refreshInteractions(
            identityChanged = authChanged,
            allowAuthenticatedRequests = value is AuthLoginState.LoggedIn,
        )
        fragment.render(fragment.viewModel.state.value)
        fragment.syncReward()
    }
}
