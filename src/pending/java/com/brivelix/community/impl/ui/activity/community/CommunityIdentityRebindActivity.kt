package com.brivelix.community.impl.ui.activity.community

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Collects the UI state and the one-off events in two parallel child coroutines.
internal fun CommunityIdentityRebindActivity.observeLiveDataScope(scope: CoroutineScope) {
    // These are separate launches because each collect suspends until its flow ends, so one
    // collect would block the other.
    scope.launch {
        mViewModel.uiState.collect(::render)
    }
    scope.launch {
        mViewModel.events.collect(::handleEvent)
    }
}
