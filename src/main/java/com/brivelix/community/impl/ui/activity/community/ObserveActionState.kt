/*
 * Suspends while collecting the view model's action state and renders each emitted value.
 */
package com.brivelix.community.impl.ui.activity.community

internal suspend fun CommunityDetailActivity.observeActionState() {
    mViewModel.actionState.collect { state ->
        renderActionState(state)
    }
}
