package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedVideoTargetSpec
import com.brivelix.community.impl.domain.community.CommunityHomeInlineVideoController
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Unlike its neighbours, the receiver here must be a CommunityHomeInlineVideoController, not the
 * activity; invoke casts to that type and throws otherwise.
 */
internal class TargetUnboundFunction(
    receiver: Any
) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityHomeInlineVideoController::class.java,
    "onTargetUnbound",
    "onTargetUnbound(Lcom/brivelix/community/impl/domain/community/CommunityFeedVideoTargetSpec;)V",
    0
), Function1<CommunityFeedVideoTargetSpec, Unit> {
    override fun invoke(p1: CommunityFeedVideoTargetSpec) {
        (receiver as CommunityHomeInlineVideoController).onTargetUnbound(p1)
    }
}
