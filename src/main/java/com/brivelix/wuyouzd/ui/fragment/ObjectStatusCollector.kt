/*
 * Routes each UiState from a flow to the matching optional callback, passing an error state whole
 * and a success state's data unchanged as Any?.
 */
package com.brivelix.wuyouzd.ui.fragment

import kotlinx.coroutines.flow.FlowCollector
import app.model2.UiState

class ObjectStatusCollector(
    val onLoading: (() -> Unit)?,
    val onError: ((UiState.ErrorState) -> Unit)?,
    val onSuccess: ((Any?) -> Unit)?
) : FlowCollector<UiState> {
    
    override suspend fun emit(value: UiState) {
        handleStatus(value)
    }
    
    suspend fun handleStatus(status: UiState) {
        // A null callback skips that state, and states matching none of the branches are ignored.
        when (status) {
            is UiState.LoadingState -> onLoading?.invoke()
            is UiState.ErrorState -> onError?.invoke(status)
            is UiState.SuccessState -> {
                val data = status.data
                onSuccess?.invoke(data)
            }
        }
    }
}
