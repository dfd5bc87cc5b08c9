package com.brivelix.content.detail.impl.shortvideo.reward

import android.os.SystemClock
import com.brivelix.common.model.transmit.ApiResponse
import kotlinx.coroutines.flow.MutableSharedFlow

internal class ShortVideoRewardController {
    /** 服务端最近一次返回的订单快照；已失效订单为 null。 */
    internal var order: ShortVideoRewardOrderResp? = null
    internal val records: MutableMap<String, OrderRecord> = mutableMapOf()
    private var record: OrderRecord? = null
    internal val mutableEffects = MutableSharedFlow<ShortVideoRewardEffect>(extraBufferCapacity = 8)
    internal var foreground = false
    /** 客户端维护的累计真实观看进度。 */
    private var watchProgress: WatchProgress? = null
    /** 用 elapsedRealtime 串联服务端 claimableAt。 */
    private var serverReadyElapsed: Long? = null
    private var grantFeedbackAllowed = false
    private var countdownEligible = false
    private var dailyLimitReached = false
    private var budgetDate: String? = null

    private suspend fun consume(
        target: RewardContext,
        saved: OrderRecord,
        response: ApiResponse<ShortVideoRewardOrderResp?>,
    ) {
        // Drops the shown order before handling any response, unless the saved order is already
        // GRANTED.
        if (isCurrent(target) && saved.orderStatus != "GRANTED") {
            order = null
        }
        if (response.code == 0) {
            // For an already granted record only the granted day is confirmed; the saved record is
            // never rewritten.
            if (saved.orderStatus == "GRANTED") {
                val valid = response.data
                    ?.takeIf {
                        it.status == "GRANTED" &&
                            it.isValidFor(target.videoId, saved.orderNo)
                    }
                if (valid != null) {
                    rememberGrantedDay(target, valid)
                }
                if (isCurrent(target) && foreground) {
                    refreshQuota(target)
                }
                return
            }
            val data = response.data ?: return
            if (data.videoId != target.videoId) {
                return
            }
            val orderNo = data.claimOrderNo?.takeIf { it.isNotBlank() } ?: return
            // A response for a different order number than the saved one is ignored.
            if (saved.orderNo != null && saved.orderNo != orderNo) {
                return
            }
            if (isCurrent(target)) {
                settleWatchProgress()
                watchProgress = null
            }
            val current = latest(target, saved)
            val next = current.copy(
                orderNo = orderNo,
                claimSubmitted = saved.claimSubmitted ||
                    data.status == "GRANT_PENDING" ||
                    data.status == "GRANTED",
                orderStatus = orderNo.takeIf {
                    data.isValidFor(target.videoId, it)
                }?.let { data.status },
                watchSeconds = data.watchSeconds,
                claimableAt = data.claimableAt,
            )
            // If saving fails, no in-memory state changes.
            if (!save(target, next)) {
                return
            }
            if (next.orderStatus == "GRANTED") {
                rememberGrantedDay(target, data)
            }
            if (!isCurrent(target)) {
                return
            }
            record = records[target.key]
            order = data.takeIf { it.isValidFor(target.videoId, next.orderNo) }
            serverReadyElapsed = order?.let {
                // A valid order without serverTime or claimableAt throws here.
                val now = requireNotNull(it.serverTime)
                val ready = requireNotNull(it.claimableAt)
                // A claimableAt already in the past counts as ready now, never as a negative
                // delay.
                val delay = if (ready > now) ready - now else 0L
                val localNow = SystemClock.elapsedRealtime()
                // Caps the delay so the sum never exceeds Long.MAX_VALUE; with localNow 5_000 the
                // delay is capped at Long.MAX_VALUE - 5_000.
                localNow + delay.coerceAtMost(Long.MAX_VALUE - localNow)
            }
            when {
                // This only sets the flag; it is never cleared here.
                order?.status == "STARTED" -> grantFeedbackAllowed = true
                order?.status == "GRANT_PENDING" -> grantFeedbackAllowed = true
            }
            if (order?.status == "STARTED") {
                val elapsed = SystemClock.elapsedRealtime()
                val serverNow = requireNotNull(data.serverTime)
                val today = serverNow.watchDay()
                val eligible = requireNotNull(data.watchSeconds) * 1_000L
                val checkpoint = requireNotNull(record)
                // A saved remaining time is reused only if it lies in 0..eligible and was saved
                // for today's watch day, or if it is 0 and its day is not after today. Otherwise
                // the full window applies; watchSeconds 30 gives 30_000 ms.
                val restored = checkpoint.watchRemainingMillis
                    ?.takeIf { remaining ->
                        remaining in 0L..eligible && (
                            checkpoint.watchDay == today ||
                                (remaining == 0L && checkpoint.watchDay?.let { it in 0..today } == true)
                            )
                    } ?: eligible
                watchProgress = WatchProgress(
                    remainingMillis = restored,
                    currentDay = today,
                    eligibleMillis = eligible,
                    serverReferenceMillis = serverNow,
                    elapsedReferenceMillis = elapsed,
                )
            }
            if (order?.status == "GRANTED" && foreground) {
                refreshQuota(target)
            }
            return
        }
        if (response.code == 400 && saved.orderStatus != "GRANTED") {
            val stopped = latest(target, saved).copy(claimRejected = true)
            save(target, stopped)
        }
        if (isCurrent(target) && foreground &&
            (response.code == 1_090_020_003 || response.code == 1_090_020_007)
        ) {
            budgetDate = null
            refreshQuota(target)
        }
        if (!isCurrent(target)) {
            return
        }
        when (response.code) {
            1_090_020_003 -> {
                countdownEligible = false
                dailyLimitReached = true
                notifyDailyLimit(target)
            }
            1_090_020_007 -> {
                countdownEligible = false
                markBudgetExhausted(target)
            }
            // tryEmit does not suspend; if the 8-slot buffer is full, the effect is dropped.
            400 -> mutableEffects.tryEmit(
                if (response.message?.contains("时长") == true) {
                    ShortVideoRewardEffect.DURATION_NOT_READY
                } else {
                    ShortVideoRewardEffect.INVALID_REQUEST
                },
            )
            1_090_020_006 -> Unit
            else -> Unit
        }
    }
}
