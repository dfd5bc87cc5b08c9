/*
 * Passes each ui state the view model emits to renderState, suspending while the collection runs.
 */
package com.brivelix.community.impl.ui.activity.community

internal suspend fun CommunityPublishActivity.observeUiState() {
    mViewModel.uiState.collect { state ->
        renderState(state)
    }
}
