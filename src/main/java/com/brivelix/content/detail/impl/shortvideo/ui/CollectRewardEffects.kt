/*
 * Suspends while passing each reward effect from the view model to the fragment's
 * showRewardEffect.
 */
package com.brivelix.content.detail.impl.shortvideo.ui

private suspend fun collectRewardEffects(fragment: ShortVideoFeedFragment) {
    fragment.viewModel.reward.effects.collect { effect ->
        fragment.showRewardEffect(effect)
    }
}
