/*
 * Registers an inline video target with the receiver, which must be a
 * CommunityFeedInlineVideoCoordinator; each call forwards to registerTarget and returns nothing.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedInlineVideoCoordinator
import com.brivelix.community.impl.domain.community.CommunityInlineVideoTarget

internal class TargetRegistrarFunction(private val receiver: Any) : Function1<CommunityInlineVideoTarget, Unit> {
    override fun invoke(target: CommunityInlineVideoTarget) {
        (receiver as CommunityFeedInlineVideoCoordinator).registerTarget(target)
    }
}
