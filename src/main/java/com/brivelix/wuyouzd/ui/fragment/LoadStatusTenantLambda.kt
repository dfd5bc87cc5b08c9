/*
 * Collects the given state flow with a LoadStatusTenantFlowCollector built from the same
 * callbacks.
 */
package com.brivelix.wuyouzd.ui.fragment

import app.model2.UiState
import com.brivelix.wuyouzd.bean.response.TenantInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

internal class LoadStatusTenantLambda(
    private val observer: MutableStateFlow<UiState>,
    private val onLoading: (() -> Unit)?,
    private val onError: ((UiState.ErrorState) -> Unit)?,
    private val onSuccess: ((TenantInfo?) -> Unit)?
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Collecting a StateFlow never completes, so this suspends until the caller is cancelled,
        // and the current value arrives first.
        observer.collect(LoadStatusTenantFlowCollector(onLoading, onError, onSuccess))
    }
}
