/*
 * Runs LoadStatusDataLambda over the load-status flow, wrapped in whenStateAtLeast so the work
 * proceeds only while the owner's lifecycle is at least minState.
 */
package com.brivelix.wuyouzd.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStateAtLeast
import app.model2.UiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Collects the load status flow while the owner's lifecycle is at least in [minState].
 */
internal class LoadStatusDataCollector(
    private val owner: LifecycleOwner,
    private val minState: Lifecycle.State,
    private val observerLoadStatus: MutableStateFlow<UiState>,
    private val onLoading: (() -> Unit)?,
    private val onError: ((UiState.ErrorState) -> Unit)?,
    private val onSuccess: ((Any?) -> Unit)?
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The block is paused below minState and cancelled when the owner is destroyed.
        owner.lifecycle.whenStateAtLeast(minState) {
            // The lambda receives the block's own coroutine scope.
            LoadStatusDataLambda(
                observerLoadStatus,
                onLoading,
                onError,
                onSuccess
            )(this)
        }
    }
}
