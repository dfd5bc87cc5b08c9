/*
 * Collects the load-status flow into a TenantInfoStatusCollector, so the current state and each
 * later change reach the callbacks.
 */
package com.brivelix.wuyouzd.ui.fragment

import com.brivelix.wuyouzd.bean.response.TenantInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import app.model2.UiState

class TenantInfoStatusObserver(
    private val observerLoadStatus: MutableStateFlow<UiState>,
    private val onLoading: (() -> Unit)?,
    private val onError: ((UiState.ErrorState) -> Unit)?,
    private val onSuccess: ((TenantInfo?) -> Unit)?
) {
    /**
     * Ends only when the calling coroutine is cancelled; the scope receiver itself is unused.
     */
    suspend fun CoroutineScope.invoke() {
        // Collecting a state flow never returns
        observerLoadStatus.collect(
            TenantInfoStatusCollector(onLoading, onError, onSuccess)
        )
    }
}
