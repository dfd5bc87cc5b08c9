/*
 * Collects the state flow through a LoadStatusUntypedFlowCollector made from the same three
 * callbacks.
 */
package com.brivelix.wuyouzd.ui.fragment

import app.model2.UiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

internal class LoadStatusUntypedLambda(
    private val observer: MutableStateFlow<UiState>,
    private val onLoading: (() -> Unit)?,
    private val onError: ((UiState.ErrorState) -> Unit)?,
    private val onSuccess: ((Any?) -> Unit)?
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Suspends until cancelled, since a StateFlow collection does not end, and the current
        // value is emitted first.
        observer.collect(LoadStatusUntypedFlowCollector(onLoading, onError, onSuccess))
    }
}
