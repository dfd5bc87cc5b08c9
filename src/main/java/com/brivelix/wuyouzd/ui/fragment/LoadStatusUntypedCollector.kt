/*
 * Gates load-status collection on a lifecycle: invoking this class runs LoadStatusUntypedLambda
 * inside whenStateAtLeast, which collects the flow and hands success data to onSuccess without any
 * cast.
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
internal class LoadStatusUntypedCollector(
    private val owner: LifecycleOwner,
    private val minState: Lifecycle.State,
    private val observerLoadStatus: MutableStateFlow<UiState>,
    private val onLoading: (() -> Unit)?,
    private val onError: ((UiState.ErrorState) -> Unit)?,
    private val onSuccess: ((Any?) -> Unit)?
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Below minState the block is paused, and it is cancelled when the owner reaches
        // DESTROYED.
        owner.lifecycle.whenStateAtLeast(minState) {
            LoadStatusUntypedLambda(
                observerLoadStatus,
                onLoading,
                onError,
                onSuccess
            )(this)
        }
    }
}
