/*
 * Mirrors each emitted update info into the view model's UI state as a single flag.
 */
package com.brivelix.user.impl.viewmodel

import com.brivelix.common.appupdate.AppUpdateInfo
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class AppUpdateCollector(
    private val viewModel: UserMineViewModel
) : FlowCollector<AppUpdateInfo?> {
    override suspend fun emit(value: AppUpdateInfo?) {
        // A null value, or one that does not ask to be shown, yields false.
        viewModel.mutableUiState.update { state ->
            state.copy(hasAppUpdate = value?.shouldShowUpdate() == true)
        }
    }
}
