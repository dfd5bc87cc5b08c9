/*
 * Collects the load-status flow into a ResultStatusCollector, delivering the current state first
 * and then later values; because this is a StateFlow, a value equal to the current one is not
 * delivered again.
 */
package com.brivelix.wuyouzd.ui.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import app.model2.UiState
import result.ResultInfo

class ResultStatusObserver(
    private val observerLoadStatus: MutableStateFlow<UiState>,
    private val onLoading: (() -> Unit)?,
    private val onError: ((UiState.ErrorState) -> Unit)?,
    private val onSuccess: ((ResultInfo?) -> Unit)?
) {
    suspend fun CoroutineScope.invoke() {
        // Collecting a state flow never returns
        observerLoadStatus.collect(
            ResultStatusCollector(onLoading, onError, onSuccess)
        )
    }
}
