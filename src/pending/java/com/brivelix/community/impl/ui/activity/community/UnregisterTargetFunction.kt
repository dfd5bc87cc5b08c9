package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedInlineVideoCoordinator
import com.brivelix.community.impl.domain.community.CommunityInlineVideoTarget
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The receiver is the coordinator. The cast in invoke must match the class passed above, or each
 * call fails.
 */
internal class UnregisterTargetFunction(receiver: CommunityFeedInlineVideoCoordinator) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityFeedInlineVideoCoordinator::class.java,
    "unregisterTarget",
    "unregisterTarget(Lcom/brivelix/community/impl/domain/community/CommunityInlineVideoTarget;)V",
    0,
),
    (CommunityInlineVideoTarget) -> Unit {

    override fun invoke(target: CommunityInlineVideoTarget) {
        (this.receiver as CommunityFeedInlineVideoCoordinator).unregisterTarget(target)
    }
}
