/*
 * Renders every UI state the view model emits, suspending until cancelled.
 */
package com.brivelix.user.impl.ui.fragment

internal suspend fun UserAccountFragment.collectUiState() {
    viewModel.uiState.collect(::renderAccountState)
}
