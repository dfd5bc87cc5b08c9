/*
 * Collects the load-status flow into an ObjectStatusCollector, so the current state and each later
 * change reach the callbacks.
 */
package com.brivelix.wuyouzd.ui.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import app.model2.UiState

class ObjectStatusObserver(
    private val observerLoadStatus: MutableStateFlow<UiState>,
    private val onLoading: (() -> Unit)?,
    private val onError: ((UiState.ErrorState) -> Unit)?,
    private val onSuccess: ((Any?) -> Unit)?
) {
    /**
     * The scope receiver is unused, but callers need one in context.
     */
    suspend fun CoroutineScope.invoke() {
        // Collecting a state flow never returns
        observerLoadStatus.collect(
            ObjectStatusCollector(onLoading, onError, onSuccess)
        )
    }
}
