/*
 * Routes each emitted UiState to its optional callback and hands SuccessState data over as it is,
 * null included.
 */
package com.brivelix.wuyouzd.ui.fragment

import app.model2.UiState
import kotlinx.coroutines.flow.FlowCollector

internal class LoadStatusUntypedFlowCollector(
    private val onLoading: (() -> Unit)?,
    private val onError: ((UiState.ErrorState) -> Unit)?,
    private val onSuccess: ((Any?) -> Unit)?
) : FlowCollector<UiState> {
    override suspend fun emit(it: UiState) {
        // A state whose callback is null is ignored.
        when (it) {
            is UiState.LoadingState -> onLoading?.invoke()
            is UiState.ErrorState -> onError?.invoke(it)
            is UiState.SuccessState -> onSuccess?.invoke(it.data)
        }
    }
}
