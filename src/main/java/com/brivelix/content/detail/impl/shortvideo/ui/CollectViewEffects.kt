/*
 * Suspends while forwarding each view model effect to the fragment's showEffect.
 */
package com.brivelix.content.detail.impl.shortvideo.ui

private suspend fun collectViewEffects(fragment: ShortVideoFeedFragment) {
    fragment.viewModel.effects.collect { effect ->
        fragment.showEffect(effect)
    }
}
