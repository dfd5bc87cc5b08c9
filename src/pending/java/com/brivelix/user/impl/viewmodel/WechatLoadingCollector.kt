/*
 * Maps a nullable loading flag to the UI's WeChat spinner and drops unbound pending requests once
 * nothing is loading or submitting.
 */
package com.brivelix.user.impl.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class WechatLoadingCollector(
    private val viewModel: UserMineViewModel
) : FlowCollector<Boolean?> {
    override suspend fun emit(value: Boolean?) {
        // Only an explicit false shows loading; true and null both hide it.
        viewModel.mutableUiState.update { state ->
            state.copy(wechatActionLoading = value == false)
        }
        // Drop an unbound WeChat request that no submission is handling anymore
        val wechatState = viewModel.pendingWechatRequest
        if (value != false && wechatState != null && !wechatState.bound &&
            viewModel.wechatSubmissionJob?.isActive != true
        ) {
            viewModel.clearWechatOperation()
        }
    }
}
