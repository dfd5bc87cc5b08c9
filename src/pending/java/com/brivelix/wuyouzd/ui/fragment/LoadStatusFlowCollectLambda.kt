/*
 * Collects the load-status flow until cancelled, passing each value through
 * createLoadStatusEmitterL1 so success data arrives as TenantInfo.
 */
package com.brivelix.wuyouzd.ui.fragment

import com.brivelix.wuyouzd.bean.response.TenantInfo
import kotlinx.coroutines.flow.MutableStateFlow
import app.model2.UiState

internal suspend fun loadStatusFlowCollectLambda(
    thisObserverLoadStatus: MutableStateFlow<Any?>,
    onLoading: (() -> Unit)?,
    onError: ((UiState.ErrorState) -> Unit)?,
    onSuccess: ((TenantInfo?) -> Unit)?,
){
    thisObserverLoadStatus.collect(createLoadStatusEmitterL1(onLoading, onError, onSuccess))
}
