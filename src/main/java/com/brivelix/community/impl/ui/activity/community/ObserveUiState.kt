/*
 * Suspends while collecting the view model's UI state and renders each emitted state.
 */
package com.brivelix.community.impl.ui.activity.community

internal suspend fun CommunityDetailActivity.observeUiState() {
    mViewModel.uiState.collect { state ->
        renderState(state)
    }
}
