package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedVideoTargetSpec
import com.brivelix.community.impl.domain.community.CommunityHomeInlineVideoController
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The receiver here is the inline video controller, not the fragment. The cast in invoke must
 * match the class passed above.
 */
internal class TargetUnboundFunction(receiver: CommunityHomeInlineVideoController) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityHomeInlineVideoController::class.java,
    "onTargetUnbound",
    "onTargetUnbound(Lcom/brivelix/community/impl/domain/community/CommunityFeedVideoTargetSpec;)V",
    0,
),
    (CommunityFeedVideoTargetSpec) -> Unit {

    override fun invoke(target: CommunityFeedVideoTargetSpec) {
        (this.receiver as CommunityHomeInlineVideoController).onTargetUnbound(target)
    }
}
