/*
 * Settles watch progress for a reward context by persisting it, returning persist's result.
 */
package com.brivelix.content.detail.impl.shortvideo.reward

import com.brivelix.content.detail.impl.shortvideo.reward.ShortVideoRewardController.RewardContext

internal suspend fun ShortVideoRewardController.settleWatchProgress(target: RewardContext): Boolean {
    return persist(target)
}
