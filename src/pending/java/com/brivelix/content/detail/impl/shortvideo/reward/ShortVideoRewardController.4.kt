package com.brivelix.content.detail.impl.shortvideo.reward

import android.os.SystemClock
import com.brivelix.architecture.network.ApiFactory
import com.brivelix.auth.api.network.CentralRequestIdentity

class ShortVideoRewardController {

    private var foreground = false
    private var nextClaimElapsed = 0L
    private var order: ShortVideoRewardOrderResp? = null
    private var quota: ShortVideoRewardStatusResp? = null
    private var record: OrderRecord? = null
    private val records: MutableMap<String, OrderRecord> = mutableMapOf()
    private val dirtyKeys: MutableSet<String> = mutableSetOf()
    private val checkpointDirtyKeys: MutableSet<String> = mutableSetOf()

    // Marks the saved order as claim-submitted, sends the claim while the order is still
    // eligible and handles the server's response codes.
    private suspend fun claim(target: RewardContext, saved: OrderRecord) {
        val orderNo = saved.orderNo ?: return
        if (!isCurrent(target) || !foreground || saved.claimSubmitted || !hasClaimQuota()) return
        if (target.key in dirtyKeys) return
        if (target.key in checkpointDirtyKeys || !watchingSatisfied(saved) || !serverWaitFinished()) return
        val now = SystemClock.elapsedRealtime()
        // The next attempt is pushed back even if nothing is sent, e.g. now 100000 gives 115000.
        nextClaimElapsed = now + 15_000L
        val claimed = saved.copy(claimSubmitted = true)
        // claimSubmitted is stored before the request is sent. If storing fails, the latest stored
        // record is reloaded and nothing is sent.
        if (!save(target, claimed)) {
            val latest = latest(target, saved)
            records[target.key] = latest
            if (isCurrent(target)) record = latest
            return
        }
        if (isCurrent(target)) {
            record = records[target.key]
            publish()
        }
        // Every gate is checked again because the suspending save may have changed them, and the
        // claim also needs the order to be STARTED.
        if (isCurrent(target) && foreground && hasClaimQuota() && target.key !in dirtyKeys &&
            target.key !in checkpointDirtyKeys && watchingSatisfied(latest(target, saved)) &&
            serverWaitFinished() && order?.status == "STARTED"
        ) {
            val api = ApiFactory.create(ShortVideoRewardApi::class)
            val response = api.claim(
                ShortVideoRewardApi.ClaimReq(orderNo),
                CentralRequestIdentity(target.userId),
            )
            // For this code, the unsubmitted record is restored and the order is queried again.
            if (response.code == 1090020002) {
                if (save(target, saved) && isCurrent(target)) {
                    val current = records[target.key]
                    record = current
                    query(target, requireNotNull(current))
                }
                return
            }
            if (response.code == 1090020003 || response.code == 1090020007) {
                if (save(target, saved) && isCurrent(target)) record = records[target.key]
                consume(target, saved, response)
                if (isCurrent(target)) quota = null
                return
            }
            consume(target, claimed, response)
            return
        }
        // A gate failed after saving, so the unsubmitted record is written back.
        save(target, saved)
        if (isCurrent(target)) record = records[target.key]
    }
}
