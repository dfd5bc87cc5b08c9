package com.brivelix.content.detail.impl.shortvideo.reward

import android.os.SystemClock
import com.brivelix.common.storage.LocalStore
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Suppress("TooManyFunctions")
internal class ShortVideoRewardController {
    private val mutableState =
        MutableStateFlow(ShortVideoRewardState())
    private val mutableEffects = MutableSharedFlow<ShortVideoRewardEffect>()
    private val persistenceMutex = Mutex()
    private val records = mutableMapOf<String, OrderRecord>()
    private val grantedDays = mutableMapOf<String, Long>()

    private val startedRequestIds = mutableSetOf<String>()
    private val pendingBudgetNoticeKeys = mutableSetOf<String>()

    private var context: RewardContext? = null
    private var quota: ShortVideoRewardStatusResp? = null
    private var budgetDate: String? = null
    private var serverReadyElapsed: Long? = null
    private var order: ShortVideoRewardOrderResp? = null
    private var record: OrderRecord? = null

    private var dailyLimitNoticeKey: String? = null
    private var dailyLimitReached = false
    private var playbackEnded = false
    private var grantFeedbackAllowed = false

    private var playback: PlaybackEvidence? = null

    private var active = false
    private var foreground = true
    private var countdownEligible = false

    private var watchProgress: WatchProgress? = null

    private val runningKeys = mutableSetOf<String>()
    private val dirtyKeys = mutableSetOf<String>()

    private suspend fun rememberGrantedDay(
        target: RewardContext,
        received: ShortVideoRewardOrderResp
    ) {
        // Uses serverTime when quotaDate gives no day, and throws if serverTime is also null.
        val day = received.quotaDate.dateDay() ?: watchDay(requireNotNull(received.serverTime))
        // The mutex keeps each read, compare and write together, so parallel grants cannot
        // overwrite a later day with an earlier one.
        persistenceMutex.withLock {
            saveGrantedDay(target, day)
        }
    }

    private suspend fun saveGrantedDay(target: RewardContext, day: Long): Boolean {
        // The cached day never moves backward: with 20100 cached and 20099 received, 20100 stays.
        grantedDays[target.storageKey] = maxOf(day, grantedDays[target.storageKey] ?: day)
        return try {
            val space = LocalStore.space("content.short_video.reward")
            val key = "${target.storageKey}.granted-day"
            val cached = requireNotNull(grantedDays[target.storageKey])
            // Keep the later of the cached day and the day already on disk.
            val disk = space.readString(key)?.toLongOrNull() ?: day
            val latestDay = maxOf(cached, disk)
            grantedDays[target.storageKey] = latestDay
            space.writeString(key, latestDay.toString())
            true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The in-memory day is already updated, so only the disk write is lost. The effect is
            // emitted only for the context still shown.
            if (isCurrent(target)) {
                mutableEffects.tryEmit(ShortVideoRewardEffect.STORAGE_UNAVAILABLE)
            }
            false
        }
    }

    private fun hasClaimQuota(): Boolean {
        // A missing quota counts as zero remaining, and the budget date must be known.
        return !dailyLimitReached && !isBudgetExhausted() && budgetDate != null &&
            (quota?.remainingCount ?: 0) > 0
    }

    private fun publish() {
        settleWatchProgress()
        // Timing restarts only while active and foreground, and only for the media the record
        // belongs to.
        if (active && foreground) {
            val saved = record
            if (
                saved?.mediaKey == null ||
                saved.mediaKey == playback?.mediaKey
            ) {
                watchProgress?.startedElapsed = SystemClock.elapsedRealtime()
            }
        }
        // Without a context, progress is still settled but no state is published.
        val key = context ?: return
        val currentOrder = order
        val currentRecord = record
        // A server-timed record (type 1) can still be claimed once playback completed, start was
        // not rejected, an order or sent start exists, and it is not yet granted.
        val readyOfflineClaim = currentRecord?.thresholdType == 1 &&
            currentRecord.playbackCompleted == true &&
            currentRecord.startRejected == false &&
            (
                currentRecord.orderNo != null || startedRequestIds.contains(currentRecord.startRequestId)
                ) &&
            currentRecord.orderStatus != "GRANTED"
        val activeOrderClaim = currentOrder?.status == "STARTED" &&
            currentRecord?.claimSubmitted == false && currentRecord.startRejected != true
        val hasClaim =
            countdownEligible && !dailyLimitReached && !isBudgetExhausted() &&
                (!playbackEnded || !wasGrantedToday()) &&
                (activeOrderClaim || readyOfflineClaim)
        val countdownVisible = hasClaim
        val countdownSeconds =
            currentOrder?.takeIf { hasClaim }?.let(::remainingSeconds)
        val currentWatchSeconds = currentOrder?.takeIf { hasClaim }?.watchSeconds
        val rewardAmountCent = currentOrder
            ?.takeIf { grantFeedbackAllowed && it.status == "GRANTED" }
            ?.exactPositiveAmountCent()
        val serverTiming = currentRecord?.thresholdType == 1
        val startSubmitted = currentRecord?.playbackCompleted == true && key.key !in dirtyKeys
        val notificationPreparing = key.key in runningKeys
        val dailyLimitNoticeShown = dailyLimitNoticeKey != null
        val budgetExhausted = isBudgetExhausted()
        val budgetUnavailable = key.identityKey in pendingBudgetNoticeKeys
        mutableState.value = ShortVideoRewardState(
            key.videoId,
            countdownVisible,
            countdownSeconds,
            currentWatchSeconds,
            rewardAmountCent,
            serverTiming,
            startSubmitted,
            notificationPreparing,
            dailyLimitReached,
            dailyLimitNoticeShown,
            budgetExhausted,
            budgetUnavailable
        )
    }

    private fun freshRecord(config: ShortVideoRewardConfigResp) = OrderRecord(
        UUID.randomUUID().toString(),
        null,
        false,
        watchSeconds = playback?.durationSeconds,
        thresholdType = config.thresholdType,
        mediaKey = playback?.mediaKey
    )

    /**
     * Playback completion carries over for the same start request, but saved watch timing is kept
     * only if order number, watch seconds, threshold type and media key all match. Otherwise
     * timing resets to null.
     */
    private fun latest(target: RewardContext, value: OrderRecord): OrderRecord {
        val sameRequest = records[target.key]
            ?.takeIf { it.startRequestId == value.startRequestId }
        val cached = sameRequest
            ?.takeIf {
                it.orderNo == value.orderNo &&
                    it.watchSeconds == value.watchSeconds &&
                    it.thresholdType == value.thresholdType &&
                    it.mediaKey == value.mediaKey
            }
        return value.copy(
            playbackCompleted = value.playbackCompleted == true ||
                sameRequest?.playbackCompleted == true,
            watchRemainingMillis = cached?.watchRemainingMillis,
            watchDay = cached?.watchDay
        )
    }

    private fun canStart(target: RewardContext, saved: OrderRecord): Boolean {
        return isCurrent(target) && foreground && !isBudgetExhausted() && !saved.startRejected &&
            (active || saved.playbackCompleted == true) &&
            (
                !playbackEnded || saved.playbackCompleted == true ||
                    saved.startRequestId in startedRequestIds
                ) &&
            (saved.mediaKey == null || playback?.mediaKey == saved.mediaKey)
    }

    /**
     * Type 1 needs completed playback of the same media. Other types need active viewing and a
     * countdown at zero.
     */
    private fun watchingSatisfied(saved: OrderRecord): Boolean {
            return when (saved.thresholdType) {
                1 -> saved.playbackCompleted == true &&
                    playback?.mediaKey == saved.mediaKey
                else -> active &&
                    (saved.mediaKey == null || playback?.mediaKey == saved.mediaKey) &&
                    order?.let(::remainingSeconds) == 0
            }
    }

    /**
     * False until a ready time is set. elapsedRealtime is monotonic, so wall-clock changes do not
     * shift it.
     */
    private fun serverWaitFinished() =
        serverReadyElapsed?.let { SystemClock.elapsedRealtime() >= it } == true
}
