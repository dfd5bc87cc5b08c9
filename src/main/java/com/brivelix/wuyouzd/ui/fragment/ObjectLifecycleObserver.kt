/*
 * Runs status collection only while the owner's lifecycle is at least minState, handing the flow
 * and callbacks to an ObjectStatusObserver whose collector routes each state to its callback.
 */
package com.brivelix.wuyouzd.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.flow.MutableStateFlow
import app.model2.UiState

class ObjectLifecycleObserver(
    private val owner: LifecycleOwner,
    private val minState: Lifecycle.State,
    private val observerLoadStatus: MutableStateFlow<UiState>,
    private val onLoading: (() -> Unit)?,
    private val onError: ((UiState.ErrorState) -> Unit)?,
    private val onSuccess: ((Any?) -> Unit)?
) {
    /**
     * Suspends until the lifecycle is destroyed or the caller is cancelled, since collection never
     * ends.
     */
    suspend fun invoke() {
        owner.lifecycle.whenStateAtLeast(minState) {
            with(
                ObjectStatusObserver(
                    observerLoadStatus,
                    onLoading,
                    onError,
                    onSuccess
                )
            ) {
                invoke()
            }
        }
    }
}
