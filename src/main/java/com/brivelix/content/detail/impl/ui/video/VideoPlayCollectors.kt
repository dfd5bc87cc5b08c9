package com.brivelix.content.detail.impl.ui.video

/** Renders every UI state of the player screen; suspends while the state keeps coming. */
internal suspend fun collectVideoUiState(activity: VideoPlayActivity) {
    activity.viewModel.uiState.collect { state -> activity.render(state) }
}

/** Handles the player screen's one-shot effects in order. */
internal suspend fun collectVideoEffects(activity: VideoPlayActivity) {
    activity.viewModel.effects.collect { effect -> activity.handleEffect(effect) }
}
