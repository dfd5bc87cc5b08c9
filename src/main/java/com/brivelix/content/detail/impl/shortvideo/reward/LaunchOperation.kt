/*
 * Runs a suspending operation for a reward context, then cleans up whether it succeeds or fails.
 * Ordinary failures are reported only while the context is still current. Afterwards a dirty
 * record is saved, the running key freed and the context released, and a still-current context
 * reschedules its next query and publishes.
 */
package com.brivelix.content.detail.impl.shortvideo.reward

import android.os.SystemClock
import com.brivelix.content.detail.impl.shortvideo.reward.ShortVideoRewardController.RewardContext
import java.util.concurrent.CancellationException

internal suspend fun ShortVideoRewardController.launchOperation(
    target: RewardContext,
    operation: suspend () -> Unit
) {
    try {
        operation()
    } catch (cause: CancellationException) {
        // Rethrown so that coroutine cancellation is not reported as a retryable failure.
        throw cause
    } catch (error: Exception) {
        if (isCurrent(target)) {
            // A failed operation drops any order that was not granted yet
            if (order?.status != "GRANTED") {
                order = null
            }
            mutableEffects.tryEmit(ShortVideoRewardEffect.RETRY_LATER)
        }
    } finally {
        if (target.key in dirtyKeys) {
            val record = records[target.key]
            if (record != null) {
                save(target, record)
            }
        }
        runningKeys.remove(target.key)
        releaseFinishedContext(target)
        if (isCurrent(target)) {
            // The next query is due 15000 ms, or 15 s, of elapsed realtime from now.
            nextQueryElapsed = SystemClock.elapsedRealtime() + 15000L
            publish()
            if (refreshPending && foreground) {
                refresh()
            } else {
                tick()
            }
        }
    }
}
