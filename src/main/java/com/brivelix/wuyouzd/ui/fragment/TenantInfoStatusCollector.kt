/*
 * Routes each UiState to the matching optional callback, casting a success state's data to
 * TenantInfo before passing it on.
 */
package com.brivelix.wuyouzd.ui.fragment

import com.brivelix.wuyouzd.bean.response.TenantInfo
import kotlinx.coroutines.flow.FlowCollector
import app.model2.UiState

class TenantInfoStatusCollector(
    val onLoading: (() -> Unit)?,
    val onError: ((UiState.ErrorState) -> Unit)?,
    val onSuccess: ((TenantInfo?) -> Unit)?
) : FlowCollector<UiState> {
    
    override suspend fun emit(value: UiState) {
        handleStatus(value)
    }
    
    suspend fun handleStatus(status: UiState) {
        when (status) {
            is UiState.LoadingState -> onLoading?.invoke()
            is UiState.ErrorState -> onError?.invoke(status)
            is UiState.SuccessState -> {
                // This is a safe cast, so data of another type and null data both reach onSuccess
                // as null.
                val info = status.data as? TenantInfo
                onSuccess?.invoke(info)
            }
        }
    }
}
