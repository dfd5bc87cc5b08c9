/*
 * Dispatches each UiState from a flow to the loading, error or success callback.
 * createLoadStatusDataEmitterL1 is the collector, and handleLoadStatusData does the branching.
 * Success data is passed on untyped, so callers must cast it themselves.
 */
package com.brivelix.wuyouzd.ui.fragment

import kotlinx.coroutines.flow.FlowCollector
import app.model2.UiState

internal class createLoadStatusDataEmitterL1(
    val onLoading: (() -> Unit)?,
    val onError: ((UiState.ErrorState) -> Unit)?,
    val onSuccess: ((Any?) -> Unit)?,
) : FlowCollector<Any?> {
    /**
     * Any value that is not a UiState throws ClassCastException, which ends the collection.
     */
    override suspend fun emit(value: Any?) {
        (value as UiState).handleLoadStatusData(onLoading, onError, onSuccess)
    }
}

internal suspend fun UiState.handleLoadStatusData(
    onLoading: (() -> Unit)?,
    onError: ((UiState.ErrorState) -> Unit)?,
    onSuccess: ((Any?) -> Unit)?,
): Any? {
    // The result is the callback's Unit, or null when that callback is null. Adding a new UiState
    // subtype breaks this expression until a branch is added.
    return when (this) {
        is UiState.LoadingState -> {
            onLoading?.invoke()
        }

        is UiState.ErrorState -> {
            onError?.invoke(this)
        }

        is UiState.SuccessState<*> -> {
            // data goes through unchecked, unlike handleLoadStatus, which narrows it to
            // TenantInfo.
            onSuccess?.invoke(data)
        }
    }
}
