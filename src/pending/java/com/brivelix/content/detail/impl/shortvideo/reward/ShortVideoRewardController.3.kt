package com.brivelix.content.detail.impl.shortvideo.reward

import com.brivelix.architecture.network.ApiFactory
import com.brivelix.auth.api.network.CentralRequestIdentity

internal class ShortVideoRewardController {
    private var context: RewardContext? = null
    private var record: OrderRecord? = null
    private var budgetDate: String? = null
    private var playback: PlaybackEvidence? = null
    private var active = false
    internal var foreground = false
    private var playbackEnded = false
    private var waitingForMetadata = false
    internal val dirtyKeys = mutableSetOf<String>()

    private val startedRequestIds = mutableSetOf<String>()

    private suspend fun startIfEligible(target: RewardContext, config: ShortVideoRewardConfigResp) {
        if (!isCurrent(target) || !active || !foreground) return
        val status = refreshQuota(target) ?: return
        // The state is checked again after the quota refresh because `active`, `foreground` or the
        // current target may have changed while it was suspended.
        if (!isCurrent(target) || !active || !foreground || !config.allowsNewOrder() || status.showCountdown != true) return
        // A missing remaining count counts as zero, so no order is created.
        if ((status.remainingCount ?: 0) <= 0 || budgetDate == null) return
        // Duration-based thresholds need the video length before an order can be created.
        waitingForMetadata = config.thresholdType == 1 && playback?.durationSeconds == null
        if (waitingForMetadata || playbackEnded) return
        if (!save(target, freshRecord(config)) || !isCurrent(target) || !active) return
        start(target, requireNotNull(record))
    }

    private suspend fun start(target: RewardContext, saved: OrderRecord) {
        if (!canStart(target, saved)) return
        // A key still in dirtyKeys must be saved again before starting; if that save fails,
        // nothing is sent.
        if (target.key in dirtyKeys && !save(target, saved)) return
        if (!canStart(target, latest(target, saved))) return
        // The id is added before the request is sent, so it stays recorded even if the call
        // throws.
        startedRequestIds += saved.startRequestId
        val response = ApiFactory.create(ShortVideoRewardApi::class).start(
            body = ShortVideoRewardApi.StartReq(
                videoId = target.videoId,
                startClientRequestId = saved.startRequestId,
                durationSeconds = saved.videoDurationSeconds,
            ),
            ctx = CentralRequestIdentity(userId = target.userId),
        )
        consume(target, saved, response)
    }

    private suspend fun query(target: RewardContext, saved: OrderRecord) {
        val orderNo = saved.orderNo ?: return
        // Without an order number there is nothing to look up.
        if (!isCurrent(target)) return
        consume(
            target = target,
            saved = saved,
            response = ApiFactory.create(ShortVideoRewardApi::class).get(
                orderNo = orderNo,
                ctx = CentralRequestIdentity(userId = target.userId),
            ),
        )
    }
}
