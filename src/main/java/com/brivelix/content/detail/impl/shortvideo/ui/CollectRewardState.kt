/*
 * Suspends while rendering each reward state the view model emits on the fragment.
 */
package com.brivelix.content.detail.impl.shortvideo.ui

private suspend fun collectRewardState(fragment: ShortVideoFeedFragment) {
    fragment.viewModel.reward.state.collect { state ->
        fragment.renderReward(state)
    }
}
