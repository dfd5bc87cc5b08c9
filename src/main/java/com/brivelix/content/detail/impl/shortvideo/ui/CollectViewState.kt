/*
 * Suspends while passing each view model state to the fragment's render.
 */
package com.brivelix.content.detail.impl.shortvideo.ui

private suspend fun collectViewState(fragment: ShortVideoFeedFragment) {
    fragment.viewModel.state.collect { state ->
        fragment.render(state)
    }
}
