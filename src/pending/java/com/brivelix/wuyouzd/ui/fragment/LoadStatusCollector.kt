/*
 * Collects load-status updates only while the owner's lifecycle is at least minState. Each UiState
 * goes to onLoading, onError or onSuccess, and a null callback leaves that state ignored.
 */
package com.brivelix.wuyouzd.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStateAtLeast
import com.brivelix.wuyouzd.bean.response.TenantInfo
import kotlinx.coroutines.flow.MutableStateFlow
import app.model2.UiState

suspend fun loadStatusCollector(
    owner: LifecycleOwner,
    minState: Lifecycle.State,
    thisObserverLoadStatus: MutableStateFlow<Any?>,
    onLoading: (() -> Unit)?,
    onError: ((UiState.ErrorState) -> Unit)?,
    onSuccess: ((TenantInfo?) -> Unit)?,
) {
    owner.lifecycle.whenStateAtLeast(minState) {
        // onSuccess receives a TenantInfo, or null when the success data is of another type.
        loadStatusFlowCollectLambda(thisObserverLoadStatus, onLoading, onError, onSuccess)
    }
}
