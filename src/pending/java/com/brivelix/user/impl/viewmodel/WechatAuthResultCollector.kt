/*
 * Accepts a WeChat auth result only when its state matches the pending request and no submission
 * is running, then stops the timeout and processes it.
 */
package com.brivelix.user.impl.viewmodel

import com.brivelix.common.wechat.CommonWechat
import kotlinx.coroutines.flow.FlowCollector

private class WechatAuthResultCollector(
    private val viewModel: UserMineViewModel
) : FlowCollector<CommonWechat.AuthResult> {
    override suspend fun emit(value: CommonWechat.AuthResult) {
        val wechatState = viewModel.pendingWechatRequest ?: return
        if (value.state == wechatState.state &&
            viewModel.wechatSubmissionJob?.isActive != true
        ) {
            viewModel.pendingWechatResult = value
            viewModel.wechatAuthTimeoutJob?.cancel()
            // Stored first, so consume reads it from the view model.
            viewModel.consumePendingWechatResult()
        }
    }
}
