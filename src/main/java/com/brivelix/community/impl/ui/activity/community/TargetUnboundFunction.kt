/*
 * Passes each video target spec to the inline video controller's onTargetUnbound, so that
 * controller method can be supplied wherever a one-argument function is expected.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedVideoTargetSpec
import com.brivelix.community.impl.domain.community.CommunityHomeInlineVideoController

internal class TargetUnboundFunction(private val receiver: CommunityHomeInlineVideoController) : (CommunityFeedVideoTargetSpec) -> Unit {

    override fun invoke(target: CommunityFeedVideoTargetSpec) {
        receiver.onTargetUnbound(target)
    }
}
