package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Name and signature strings serve reflection and equality only; invoke calls onCommentClick
 * directly, not through them.
 */
internal class CommentClickFunction(
    receiver: Any
) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityTopicActivity::class.java,
    "onCommentClick",
    "onCommentClick(Lcom/brivelix/community/impl/domain/community/CommunityFeedCardUi;)V",
    0
), Function1<CommunityFeedCardUi, Unit> {
    override fun invoke(p1: CommunityFeedCardUi) {
        (receiver as CommunityTopicActivity).onCommentClick(p1)
    }
}
