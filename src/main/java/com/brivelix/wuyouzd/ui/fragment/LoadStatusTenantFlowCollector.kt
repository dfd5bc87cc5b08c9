/*
 * Maps each emitted UiState to one of three optional callbacks and passes success data on only as
 * a TenantInfo.
 */
package com.brivelix.wuyouzd.ui.fragment

import app.model2.UiState
import com.brivelix.wuyouzd.bean.response.TenantInfo
import kotlinx.coroutines.flow.FlowCollector

internal class LoadStatusTenantFlowCollector(
    private val onLoading: (() -> Unit)?,
    private val onError: ((UiState.ErrorState) -> Unit)?,
    private val onSuccess: ((TenantInfo?) -> Unit)?
) : FlowCollector<UiState> {
    override suspend fun emit(it: UiState) {
        // A null callback drops that state, and data that is null or not a TenantInfo reaches
        // onSuccess as null.
        when (it) {
            is UiState.LoadingState -> onLoading?.invoke()
            is UiState.ErrorState -> onError?.invoke(it)
            is UiState.SuccessState -> onSuccess?.invoke(it.data as? TenantInfo)
        }
    }
}
