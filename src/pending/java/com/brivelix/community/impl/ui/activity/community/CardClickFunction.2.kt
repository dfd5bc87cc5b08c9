package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import kotlin.jvm.internal.FunctionReferenceImpl

internal class CardClickFunction(
    receiver: Any
) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityTopicActivity::class.java,
    "onCardClick",
    "onCardClick(Lcom/brivelix/community/impl/domain/community/CommunityFeedCardUi;)V",
    0
), Function1<CommunityFeedCardUi, Unit> {
    /**
     * The receiver is typed Any, so a receiver that is not a CommunityTopicActivity fails here
     * with ClassCastException.
     */
    override fun invoke(p1: CommunityFeedCardUi) {
        (receiver as CommunityTopicActivity).onCardClick(p1)
    }
}
