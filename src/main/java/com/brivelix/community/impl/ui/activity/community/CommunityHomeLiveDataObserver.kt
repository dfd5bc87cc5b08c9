/*
 * Starts two coroutines in the given scope. One renders each view model UI state and the other
 * handles each one-shot effect, and both use the same account check.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.support.CommunitySession

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CommunityHomeLiveDataObserver(
    private val fragment: CommunityHomeFragment,
) {
    // Updates are dropped once the account is invalidated or a different user is signed in.
    suspend fun observe(scope: CoroutineScope) {
        // observe returns as soon as both coroutines are launched. They run as long as the scope
        // does, so cancelling the scope stops both.
        scope.launch {
            fragment.mViewModel.uiState.collect {
                // The current user id is read again for each emission, so a change of signed-in
                // user applies from the next value on.
                if (!fragment.accountInvalidated && fragment.ownerUserId == CommunitySession.currentUserId()) {
                    fragment.renderState(it)
                }
            }
        }
        scope.launch {
            fragment.mViewModel.effects.collect {
                if (!fragment.accountInvalidated && fragment.ownerUserId == CommunitySession.currentUserId()) {
                    fragment.handleEffect(it)
                }
            }
        }
    }
}
