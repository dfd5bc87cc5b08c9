package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedInlineVideoCoordinator
import com.brivelix.community.impl.domain.community.CommunityInlineVideoTarget
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The receiver must be a CommunityFeedInlineVideoCoordinator rather than the activity; passing the
 * activity makes every invoke throw ClassCastException.
 */
internal class TargetRegistrarFunction(
    receiver: Any
) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityFeedInlineVideoCoordinator::class.java,
    "registerTarget",
    "registerTarget(Lcom/brivelix/community/impl/domain/community/CommunityInlineVideoTarget;)V",
    0
), Function1<CommunityInlineVideoTarget, Unit> {
    override fun invoke(p1: CommunityInlineVideoTarget) {
        (receiver as CommunityFeedInlineVideoCoordinator).registerTarget(p1)
    }
}
