package com.brivelix.content.detail.impl.shortvideo.reward

import android.os.SystemClock

import com.brivelix.architecture.network.ApiFactory
import com.brivelix.auth.api.network.CentralRequestIdentity
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ShortVideoRewardController {
    /**
     * SupervisorJob keeps one failed operation from cancelling the others; Main.immediate keeps
     * all state changes on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private var context: RewardContext? = null
    private var record: OrderRecord? = null
    private var quota: ShortVideoRewardStatusResp? = null
    internal var nextQueryElapsed = 0L
    private var nextClaimElapsed = 0L
    internal val runningKeys = mutableSetOf<String>()
    internal val dirtyKeys = mutableSetOf<String>()
    private val checkpointDirtyKeys = mutableSetOf<String>()
    internal var order: ShortVideoRewardOrderResp? = null
    internal var foreground = false
    private var active = false
    internal var refreshPending = false

    fun refresh() {
        val target = context ?: return
        // A refresh requested while this key is busy is deferred; the finishing operation replays
        // it.
        if (target.key in runningKeys) {
            refreshPending = true
            return
        }
        refreshPending = false
        launchOperation(target) {
            initialize(target)
            // Each suspension point can outlive a context switch, so results are discarded once
            // the target is no longer current.
            if (!isCurrent(target)) return@launchOperation
            quota = null
            publish()
            val config = refreshConfig(target)
            if (!isCurrent(target)) return@launchOperation
            val saved = read(target)
            if (!isCurrent(target)) return@launchOperation
            record = saved
            if (saved != null && saved.orderNo == null && isBudgetExhausted()) {
                refreshQuota(target)
            }
            when {
                saved?.orderNo != null -> query(target, saved)
                foreground &&
                    saved != null &&
                    !saved.startRejected &&
                    (active || saved.playbackCompleted == true) -> start(target, saved)
                saved == null && active && foreground && config != null -> {
                    startIfEligible(target, config)
                }
            }
            if (saved != null && isCurrent(target) && foreground) {
                val currentOrder = order
                if (currentOrder?.status == "STARTED" && record?.claimSubmitted == false) {
                    refreshQuota(target)
                }
            }
        }
    }

    fun tick() {
        publish()
        val target = context ?: return
        val saved = record ?: return
        if (!foreground ||
            saved.orderStatus == "GRANTED" ||
            target.key in checkpointDirtyKeys
        ) {
            return
        }
        val now = SystemClock.elapsedRealtime()
        // Only the first matching branch runs, so a pending save blocks start, query and claim for
        // this tick.
        when {
            target.key in dirtyKeys -> {
                if (now >= nextQueryElapsed) {
                    launchOperation(target) { save(target, saved) }
                }
            }

            saved.orderNo == null &&
                !saved.startRejected &&
                (active || saved.playbackCompleted == true) &&
                now >= nextQueryElapsed -> {
                launchOperation(target) { start(target, saved) }
            }

            // Poll the order while a claim is in flight, a grant is pending, or a known order is not yet loaded.
            (saved.claimSubmitted ||
                order?.status == "GRANT_PENDING" ||
                (order == null && saved.orderNo != null)) &&
                now >= nextQueryElapsed -> {
                launchOperation(target) { query(target, saved) }
            }

            !saved.claimSubmitted &&
                order?.status == "STARTED" &&
                hasClaimQuota() &&
                now >= nextClaimElapsed &&
                watchingSatisfied(saved) &&
                serverWaitFinished() -> {
                launchOperation(target) { claim(target, saved) }
            }
        }
    }

    private fun launchOperation(
        target: RewardContext,
        operation: suspend () -> Unit,
    ) {
        // add returns false when an operation for this key is already running, so at most one runs
        // per key and extra launches are dropped.
        if (!runningKeys.add(target.key)) return
        publish()
        scope.launch {
            try {
                operation()
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
            } finally {
                // Runs after success, failure or cancellation, so the key is always released and a
                // later tick can launch again.
                runningKeys.remove(target.key)
                // Replays the deferred refresh only if the context still has the same key;
                // otherwise a refresh for a switched item is dropped.
                if (refreshPending && context?.key == target.key) {
                    refreshPending = false
                    refresh()
                } else {
                    publish()
                }
            }
        }
    }

    private suspend fun refreshConfig(target: RewardContext): ShortVideoRewardConfigResp? {
        return try {
            val response = ApiFactory.create(ShortVideoRewardApi::class).config(
                CentralRequestIdentity(target.userId),
            )
            // A nonzero code or a changed context yields null, which keeps startIfEligible from
            // running.
            if (response.code == 0 && isCurrent(target)) response.data else null
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            null
        }
    }
}
