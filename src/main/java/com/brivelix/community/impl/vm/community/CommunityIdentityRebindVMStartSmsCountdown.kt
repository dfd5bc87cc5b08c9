/*
 * Counts smsCountdownSeconds down from 59 to 0, one step per second.
 */
package com.brivelix.community.impl.vm.community

import com.brivelix.community.impl.domain.community.CommunityIdentityUiState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/** 启动 60 秒倒计时（手机号版本变化或达到 0 时终止）。 */
internal suspend fun CommunityIdentityRebindVM.startSmsCountdown(inputVersion: Long) {
    for (remaining in 59 downTo 0) {
        delay(1_000)
        // Checked after each delay, so a mobile number change stops the countdown before a stale
        // value is written.
        if (inputVersion != mobileInputVersion) return
        _uiState.update { it.copy(smsCountdownSeconds = remaining) }
    }
}
