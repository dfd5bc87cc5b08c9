package com.brivelix.content.detail.impl.shortvideo.reward

import android.os.SystemClock
import java.security.MessageDigest
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ShortVideoRewardController(
    private val scope: CoroutineScope,
) {
    private var context: RewardContext? = null
    private var record: OrderRecord? = null
    internal val records = mutableMapOf<String, OrderRecord>()
    // 正在保存检查点的记录键。
    private val checkpointKeys = mutableSetOf<String>()
    // 本地已变更的记录键。
    private val checkpointDirtyKeys = mutableSetOf<String>()
    private var watchProgress: WatchProgress? = null

    private fun remainingSeconds(value: ShortVideoRewardOrderResp): Int {
        val progress = watchProgress
        val serverRemaining = progress?.remainingMillis
            ?: requireNotNull(value.watchSeconds).toLong() * 1_000L
        val elapsedRealtime = progress?.startedElapsed
        val liveWindow = if (progress == null || elapsedRealtime == null) {
            0L
        } else {
            (SystemClock.elapsedRealtime() - elapsedRealtime).coerceAtLeast(0L)
        }
        val remaining = (serverRemaining - liveWindow).coerceAtLeast(0L)
        // Rounds up: 1_001 ms left shows as 2 seconds.
        val seconds = remaining / 1_000L + if (remaining % 1_000L == 0L) 0L else 1L
        return seconds.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
    }

    private fun settleWatchProgress() {
        val progress = watchProgress ?: return
        val currentElapsed = SystemClock.elapsedRealtime()
        val elapsedSinceRefresh = (currentElapsed - progress.serverElapsed)
            .coerceIn(0L, Long.MAX_VALUE - progress.serverTime)
        val currentTime = progress.serverTime + elapsedSinceRefresh
        val currentDay = watchDay(currentTime)
        val playbackWindow = progress.startedElapsed
            ?.let { (currentElapsed - it).coerceAtLeast(0L) } ?: 0L
        val previousTime = currentTime - playbackWindow
        val beijingOffset = 28_800_000L
        val currentMillis = currentTime % 86_400_000L
        val windowMillis = previousTime % 86_400_000L
        val beijingTime = (currentMillis + beijingOffset) % 86_400_000L
        val windowStartTime = (windowMillis + beijingOffset) % 86_400_000L
        val playbackWindowBeforeReset = 86_400_000L - windowStartTime
        // 跨过北京时间零点后，按当日已播放时长从阈值重新扣减。
        val rolledOverWithinWindow = currentDay != progress.day &&
            progress.remainingMillis > 0L &&
            (
                progress.startedElapsed == null ||
                    progress.remainingMillis > playbackWindowBeforeReset
                )
        // After a midnight reset, only the time played since midnight counts against the
        // threshold, and never more than the playback window.
        val remainingBeforeReset = if (rolledOverWithinWindow) {
            val resetElapsed = minOf(playbackWindow, beijingTime)
            (progress.thresholdMillis - resetElapsed).coerceAtLeast(0L)
        } else {
            (progress.remainingMillis - playbackWindow).coerceAtLeast(0L)
        }
        progress.day = currentDay
        // Clearing startedElapsed stops the live countdown in remainingSeconds until playback
        // restarts.
        progress.startedElapsed = null
        progress.remainingMillis = remainingBeforeReset

        val capturedContext = context ?: return
        val capturedRecord = record ?: return
        if (capturedRecord.thresholdType == 1 || capturedRecord.orderNo == null) return
        val visualRecord = capturedRecord.copy(
            watchRemainingMillis = remainingBeforeReset,
            watchProgressDay = currentDay,
        )
        // A record is marked dirty only when the copy differs from the stored one, so an unchanged
        // settle does not save again.
        if (visualRecord != records[capturedContext.key]) {
            records[capturedContext.key] = visualRecord
            record = visualRecord
            checkpointDirtyKeys += capturedContext.key
        }
        // 每条记录同一时间只保存一个检查点。
        if (capturedContext.key !in checkpointDirtyKeys || !checkpointKeys.add(capturedContext.key)) return
        // NonCancellable lets the save finish even if the scope is cancelled; finally always frees
        // the key so a later settle can save.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            try {
                withContext(NonCancellable) {
                    saveCheckpoint(capturedContext)
                }
            } finally {
                checkpointKeys -= capturedContext.key
                releaseFinishedContext(capturedContext)
                // 当前记录剩余观看时间已归零且没有未保存的变更时，立即刷新。
                if (isCurrent(capturedContext) && record?.watchRemainingMillis == 0L && capturedContext.key !in checkpointDirtyKeys) tick()
            }
        }
    }

    private companion object {
        /**
         * 按北京时间（UTC+8）计算日序号。
         */
        private fun watchDay(serverTime: Long): Long =
            serverTime / 86_400_000L +
                (serverTime % 86_400_000L + 28_800_000L) / 86_400_000L

        fun durationSeconds(durationMs: Long): Int? {
            // Non-positive durations, and those whose rounded-up seconds exceed Int.MAX_VALUE,
            // give null.
            val seconds = durationMs.takeIf { it > 0L }?.let { it / 1_000L + if (it % 1_000L == 0L) 0L else 1L }
            return seconds?.takeIf { it <= Int.MAX_VALUE.toLong() }?.toInt()
        }
        private fun digest(value: String): String =
            MessageDigest.getInstance("SHA-256")
                .digest(value.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }

        private fun dateDay(value: String?): Long? {
            // The regex plus non-lenient parsing rejects a nonexistent day of month instead of
            // rolling it over, returning null.
            if (value == null || !Regex("""\d{4}-\d{2}-\d{2}""").matches(value)) return null
            return try {
                SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply {
                    isLenient = false
                    timeZone = TimeZone.getTimeZone("UTC")
                }.parse(value)?.time?.div(86_400_000L)
            } catch (e: ParseException) {
                null
            }
        }
    }
}
