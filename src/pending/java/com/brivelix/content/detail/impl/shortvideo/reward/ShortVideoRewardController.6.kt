package com.brivelix.content.detail.impl.shortvideo.reward

import com.brivelix.architecture.network.ApiFactory
import com.brivelix.auth.api.network.CentralRequestIdentity
import com.brivelix.common.storage.LocalStore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow

internal class ShortVideoRewardController {
    var foreground: Boolean = false
    private var context: RewardContext? = null
    private var budgetDate: String? = null
    private var quota: ShortVideoRewardStatusResp? = null
    private var countdownEligible: Boolean = false
    private var dailyLimitReached: Boolean = false
    private var dailyLimitNoticeKey: String? = null
    val mutableEffects = MutableSharedFlow<ShortVideoRewardEffect>()
    private val notifiedDailyLimitKeys = mutableSetOf<String>()
    private val exhaustedBudgetKeys = mutableSetOf<String>()
    private val pendingBudgetNoticeKeys = mutableSetOf<String>()
    private val notifiedBudgetKeys = mutableSetOf<String>()

    private suspend fun refreshQuota(target: RewardContext): ShortVideoRewardStatusResp? {
        // Clear the shown quota only for the active context, so a refresh for another context
        // leaves it alone.
        if (isCurrent(target)) quota = null
        val response = try {
            ApiFactory.create(ShortVideoRewardApi::class).status(CentralRequestIdentity(target.userId))
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Exception) {
            return null
        }
        // Drop the response if the active context changed while the request was running.
        if (!isCurrent(target)) return null
        val status = response.data?.takeIf { response.code == 0 } ?: return null
        // The server reports a spent budget through this exact message.
        if (status.showCountdown == false && status.unavailableMessage == "本轮红包已发完，继续看看其他内容") {
            markBudgetExhausted(target)
        } else if (
            status.showCountdown == true &&
            status.unavailableMessage.isNullOrBlank() &&
            status.budgetDate?.dateDay() != null &&
            (status.remainingCount ?: -1) >= 0
        ) {
            // The exhausted and pending flags clear only on a fully valid countdown status.
            exhaustedBudgetKeys.remove(target.identityKey)
            pendingBudgetNoticeKeys.remove(target.identityKey)
        }
        // A missing count counts as 0, and an unparsable budget date also blocks the countdown.
        countdownEligible = status.budgetDate?.dateDay() != null &&
            (status.remainingCount ?: 0) > 0 &&
            status.showCountdown == true
        // A missing count is not the daily limit; only an explicit 0 is.
        dailyLimitReached = status.remainingCount == 0
        if (!dailyLimitReached) dailyLimitNoticeKey = null
        // In the background the flags still update, but nothing is shown and the result is null.
        if (!foreground) return null
        quota = status
        budgetDate = status.budgetDate?.takeIf { it.dateDay() != null }
        if (dailyLimitReached) notifyDailyLimit(target)
        return status
    }

    private fun markBudgetExhausted(target: RewardContext) {
        exhaustedBudgetKeys += target.identityKey
        if (target.identityKey !in notifiedBudgetKeys) {
            pendingBudgetNoticeKeys += target.identityKey
        }
        publish()
    }

    private suspend fun notifyDailyLimit(target: RewardContext) {
        if (!foreground || !isCurrent(target)) return
        // Without a known budget date, ask the server for it.
        val day = budgetDate ?: run {
            val response = try {
                ApiFactory.create(ShortVideoRewardApi::class).status(CentralRequestIdentity(target.userId))
            } catch (cause: CancellationException) {
                throw cause
            } catch (_: Exception) {
                return
            }
            response.data
                ?.takeIf { response.code == 0 }
                ?.budgetDate
                ?.takeIf { it.dateDay() != null }
        } ?: return
        if (!isCurrent(target) || !foreground) return
        // Key by user, environment and day, so each new day or environment gets its own notice.
        val identity = digest("${target.userId}|${target.environment}|$day")
        val key = "limit.$identity"
        if (key in notifiedDailyLimitKeys) return
        try {
            val space = LocalStore.space("content.short_video.reward")
            // Check again after the store read, since the context or foreground state may have
            // changed.
            if (space.readBoolean(key) == true || !isCurrent(target) || !foreground || key in notifiedDailyLimitKeys) return
            dailyLimitNoticeKey = key
            publish()
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Exception) {
            mutableEffects.tryEmit(ShortVideoRewardEffect.STORAGE_UNAVAILABLE)
        }
    }
}
