package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import kotlin.jvm.internal.FunctionReferenceImpl

internal class FollowClickFunction(
    receiver: Any
) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityTopicActivity::class.java,
    "onFollowClick",
    "onFollowClick(Lcom/brivelix/community/impl/domain/community/CommunityFeedCardUi;)V",
    0
), Function1<CommunityFeedCardUi, Unit> {
    /**
     * The cast runs on every call; the receiver passed to the constructor must be a
     * CommunityTopicActivity.
     */
    override fun invoke(p1: CommunityFeedCardUi) {
        (receiver as CommunityTopicActivity).onFollowClick(p1)
    }
}
