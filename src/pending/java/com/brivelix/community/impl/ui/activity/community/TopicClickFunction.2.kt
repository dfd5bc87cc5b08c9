package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import kotlin.jvm.internal.FunctionReferenceImpl

internal class TopicClickFunction(
    receiver: Any
) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityTopicActivity::class.java,
    "onTopicClick",
    "onTopicClick(Lcom/brivelix/community/impl/domain/community/CommunityFeedCardUi;)V",
    0
), Function1<CommunityFeedCardUi, Unit> {
    /**
     * Nothing is caught here; an exception from onTopicClick propagates to whoever invoked the
     * callback.
     */
    override fun invoke(p1: CommunityFeedCardUi) {
        (receiver as CommunityTopicActivity).onTopicClick(p1)
    }
}
