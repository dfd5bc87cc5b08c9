/*
 * Ties tenant load-status collection to a lifecycle: invoking this class runs
 * LoadStatusTenantLambda inside whenStateAtLeast, which collects the shared flow and routes each
 * UiState to the optional callbacks.
 */
package com.brivelix.wuyouzd.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStateAtLeast
import app.model2.UiState
import com.brivelix.wuyouzd.bean.response.TenantInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Collects the tenant load status flow while the owner's lifecycle is at least in [minState].
 */
internal class LoadStatusTenantCollector(
    private val owner: LifecycleOwner,
    private val minState: Lifecycle.State,
    private val observerLoadStatus: MutableStateFlow<UiState>,
    private val onLoading: (() -> Unit)?,
    private val onError: ((UiState.ErrorState) -> Unit)?,
    private val onSuccess: ((TenantInfo?) -> Unit)?
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Execution pauses while the lifecycle is below minState, and the block is cancelled once
        // the owner is destroyed.
        owner.lifecycle.whenStateAtLeast(minState) {
            LoadStatusTenantLambda(
                observerLoadStatus,
                onLoading,
                onError,
                onSuccess
            )(this)
        }
    }
}
