/*
 * Collects the load-status flow until cancelled, sending every value through
 * createLoadStatusDataEmitterL1 to the three callbacks.
 */
package com.brivelix.wuyouzd.ui.fragment

import kotlinx.coroutines.flow.MutableStateFlow
import app.model2.UiState

internal suspend fun loadStatusDataFlowCollectLambda(
    thisObserverLoadStatus: MutableStateFlow<Any?>,
    onLoading: (() -> Unit)?,
    onError: ((UiState.ErrorState) -> Unit)?,
    onSuccess: ((Any?) -> Unit)?,
){
    thisObserverLoadStatus.collect(createLoadStatusDataEmitterL1(onLoading, onError, onSuccess))
}
