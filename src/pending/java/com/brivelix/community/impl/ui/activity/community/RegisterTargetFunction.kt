package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedInlineVideoCoordinator
import com.brivelix.community.impl.domain.community.CommunityInlineVideoTarget
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The receiver is the coordinator. Equality compares the receiver and these strings, so instances
 * bound to one coordinator are equal.
 */
internal class RegisterTargetFunction(receiver: CommunityFeedInlineVideoCoordinator) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityFeedInlineVideoCoordinator::class.java,
    "registerTarget",
    "registerTarget(Lcom/brivelix/community/impl/domain/community/CommunityInlineVideoTarget;)V",
    0,
),
    (CommunityInlineVideoTarget) -> Unit {

    override fun invoke(target: CommunityInlineVideoTarget) {
        (this.receiver as CommunityFeedInlineVideoCoordinator).registerTarget(target)
    }
}
