/*
 * Wraps the inline video coordinator's registerTarget as a function value, so each invocation
 * hands the given target to that coordinator instance without filtering or changing it.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedInlineVideoCoordinator
import com.brivelix.community.impl.domain.community.CommunityInlineVideoTarget

internal class RegisterTargetFunction(private val receiver: CommunityFeedInlineVideoCoordinator) : (CommunityInlineVideoTarget) -> Unit {

    override fun invoke(target: CommunityInlineVideoTarget) {
        receiver.registerTarget(target)
    }
}
