/*
 * While the owner's lifecycle is at least minState, invoke runs a TenantInfoStatusObserver that
 * collects the state flow and passes TenantInfo payloads to onSuccess.
 */
package com.brivelix.wuyouzd.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStateAtLeast
import com.brivelix.wuyouzd.bean.response.TenantInfo
import kotlinx.coroutines.flow.MutableStateFlow
import app.model2.UiState

class TenantInfoLifecycleObserver(
    private val owner: LifecycleOwner,
    private val minState: Lifecycle.State,
    private val observerLoadStatus: MutableStateFlow<UiState>,
    private val onLoading: (() -> Unit)?,
    private val onError: ((UiState.ErrorState) -> Unit)?,
    private val onSuccess: ((TenantInfo?) -> Unit)?
) {
    suspend fun invoke() {
        // Below minState the block is paused rather than cancelled, so callbacks wait until the
        // state returns; destruction cancels the block and ends invoke.
        owner.lifecycle.whenStateAtLeast(minState) {
            with(
                TenantInfoStatusObserver(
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
