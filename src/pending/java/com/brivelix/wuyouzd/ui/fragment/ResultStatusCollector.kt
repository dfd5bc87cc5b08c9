/*
 * Routes each UiState to the matching optional callback, casting a success state's data to
 * ResultInfo for onSuccess.
 */
package com.brivelix.wuyouzd.ui.fragment

import kotlinx.coroutines.flow.FlowCollector
import app.model2.UiState
import result.ResultInfo

class ResultStatusCollector(
    val onLoading: (() -> Unit)?,
    val onError: ((UiState.ErrorState) -> Unit)?,
    val onSuccess: ((ResultInfo?) -> Unit)?
) : FlowCollector<UiState> {
    
    override suspend fun emit(value: UiState) {
        handleStatus(value)
    }
    
    suspend fun handleStatus(status: UiState) {
        when (status) {
            is UiState.LoadingState -> onLoading?.invoke()
            is UiState.ErrorState -> onError?.invoke(status)
            is UiState.SuccessState<*> -> {
                val result = status.data as? ResultInfo
                onSuccess?.invoke(result)
            }
        }
    }
}
