package com.brivelix.drama.impl.sdk

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama

/**
 * Answers the SDK's unlock requests for locked episodes: an episode unlocks only when the reward
 * ad of rewardAdId has been watched. The app carries no reward-ad SDK, so no ad can be shown and
 * each request settles as not rewarded, once.
 */
internal class DramaUnlockListener(private val rewardAdId: String) : IDJXDramaUnlockListener {
    override fun onUnlockRequest(
        drama: DJXDrama,
        episode: Int,
        callback: IDJXDramaUnlockListener.UnlockCallback,
    ) {
        val settlement = DramaRewardSettlement()
        if (settlement.settle(rewardValid = false)) {
            callback.onUnlockResult(settlement.result == true, "reward ad $rewardAdId unavailable")
        }
    }
}
