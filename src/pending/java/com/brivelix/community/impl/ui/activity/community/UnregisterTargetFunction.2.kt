package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedInlineVideoCoordinator
import com.brivelix.community.impl.domain.community.CommunityInlineVideoTarget

/**
 * Counterpart to RegisterTargetFunction; the coordinator receives the target passed to
 * unregisterTarget.
 */
private class UnregisterTargetFunction(
    private val coordinator: CommunityFeedInlineVideoCoordinator
) : Function1<CommunityInlineVideoTarget, Unit> {
    override fun invoke(p1: CommunityInlineVideoTarget) {
        coordinator.unregisterTarget(p1)
    }
}
