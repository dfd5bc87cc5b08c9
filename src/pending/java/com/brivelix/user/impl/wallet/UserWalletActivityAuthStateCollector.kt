/*
 * Clears the snapshot and refreshes the wallet screen on any auth state emission; the emitted
 * value itself is never read.
 */
package com.brivelix.user.impl.wallet

import com.brivelix.auth.api.model.AuthLoginState

import kotlinx.coroutines.flow.FlowCollector

private class UserWalletActivityAuthStateCollector(
    private val activity: UserWalletActivity
) : FlowCollector<AuthLoginState> {
    override suspend fun emit(value: AuthLoginState) {
        val renderedContext = activity.renderedContext

        // Nothing happens before a first render, when renderedContext is null, or while the
        // context is unchanged.
        if (renderedContext != null && activity.context() != renderedContext) {
            activity.clearSnapshot()
            activity.refresh()
        }
    }
}
