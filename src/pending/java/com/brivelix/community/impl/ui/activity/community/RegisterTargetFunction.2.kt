package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedInlineVideoCoordinator
import com.brivelix.community.impl.domain.community.CommunityInlineVideoTarget

/**
 * Registers targets straight with the coordinator, bypassing the activity; pairs with
 * UnregisterTargetFunction.
 */
private class RegisterTargetFunction(
    private val coordinator: CommunityFeedInlineVideoCoordinator
) : Function1<CommunityInlineVideoTarget, Unit> {
    override fun invoke(p1: CommunityInlineVideoTarget) {
        coordinator.registerTarget(p1)
    }
}
