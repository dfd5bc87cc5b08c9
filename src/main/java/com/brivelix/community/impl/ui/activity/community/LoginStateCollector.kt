/*
 * Collects login-state emissions and reloads the activity's note with its current source whenever
 * a logged-in state arrives.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.auth.api.model.AuthLoginState
import kotlinx.coroutines.flow.FlowCollector

internal class LoginStateCollector(
    private val activity: CommunityDetailActivity
) : FlowCollector<AuthLoginState> {
    override suspend fun emit(value: AuthLoginState) {
        // A LoggedIn state with noteId 0 or below triggers no load, and every other login state is
        // ignored.
        if (value is AuthLoginState.LoggedIn && activity.noteId > 0L) {
            activity.mViewModel.load(activity.noteId, activity.source)
        }
    }
}
