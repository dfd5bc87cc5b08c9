/*
 * Immutable snapshot of the short-video reward view state: countdown, watch time, granted cents,
 * completion and busy flags. The daily-limit and budget flags each have a pending-notice flag, and
 * every field defaults to an empty or false state.
 */
package com.brivelix.content.detail.impl.shortvideo.reward

data class ShortVideoRewardState(
    val videoId: Long? = null,
    val showCountdown: Boolean = false,
    val remainingSeconds: Int? = null,
    val watchSeconds: Int? = null,
    val grantedAmountCent: Long? = null,
    val completeMode: Boolean = false,
    val playbackCompleted: Boolean = false,
    val busy: Boolean = false,
    val dailyLimitReached: Boolean = false,
    val dailyLimitNoticePending: Boolean = false,
    val budgetExhausted: Boolean = false,
    val budgetNoticePending: Boolean = false
)
