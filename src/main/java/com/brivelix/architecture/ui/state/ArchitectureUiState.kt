package com.brivelix.architecture.ui.state

/** A part of a screen that shows its view model's loading state in place of the loading dialog. */
interface ArchitectureUiState {
    fun onLoadingChanged(loading: Boolean)
}
