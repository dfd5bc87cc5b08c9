package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedVideoTargetSpec
import com.brivelix.community.impl.domain.community.CommunityHomeInlineVideoController

/**
 * Goes straight to the inline video controller, not the activity, when a target spec unbinds.
 */
private class TargetUnboundFunction(
    private val controller: CommunityHomeInlineVideoController
) : Function1<CommunityFeedVideoTargetSpec, Unit> {
    override fun invoke(p1: CommunityFeedVideoTargetSpec) {
        controller.onTargetUnbound(p1)
    }
}
