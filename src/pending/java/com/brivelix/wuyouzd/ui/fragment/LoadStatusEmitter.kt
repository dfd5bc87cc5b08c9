/*
 * Routes each UiState from a flow to the loading, error or success callback, with success data
 * narrowed to TenantInfo. createLoadStatusEmitterL1 casts every emitted value to UiState and hands
 * it to handleLoadStatus. For example, a SuccessState whose data is a String calls
 * onSuccess(null).
 */
package com.brivelix.wuyouzd.ui.fragment

import com.brivelix.wuyouzd.bean.response.TenantInfo
import kotlinx.coroutines.flow.FlowCollector
import app.model2.UiState

internal class createLoadStatusEmitterL1(
    val onLoading: (() -> Unit)?,
    val onError: ((UiState.ErrorState) -> Unit)?,
    val onSuccess: ((TenantInfo?) -> Unit)?,
) : FlowCollector<Any?> {
    /**
     * A non-UiState value throws ClassCastException here and ends collection.
     */
    override suspend fun emit(value: Any?) {
        (value as UiState).handleLoadStatus(onLoading, onError, onSuccess)
    }
}

internal suspend fun UiState.handleLoadStatus(
    onLoading: (() -> Unit)?,
    onError: ((UiState.ErrorState) -> Unit)?,
    onSuccess: ((TenantInfo?) -> Unit)?,
): Any? {
    // A null callback makes its branch yield null, otherwise Unit.
    return when (this) {
        is UiState.LoadingState -> {
            onLoading?.invoke()
        }

        is UiState.ErrorState -> {
            onError?.invoke(this)
        }

        is UiState.SuccessState<*> -> {
            // Data that is not a TenantInfo is passed on as null
            onSuccess?.invoke(data as? TenantInfo)
        }
    }
}
