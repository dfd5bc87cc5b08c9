/*
 * Exposes the controller's initialize step for a reward context as a suspending extension.
 */
package com.brivelix.content.detail.impl.shortvideo.reward

import com.brivelix.content.detail.impl.shortvideo.reward.ShortVideoRewardController.RewardContext

internal suspend fun ShortVideoRewardController.initializeContext(target: RewardContext) {
    initialize(target)
}
