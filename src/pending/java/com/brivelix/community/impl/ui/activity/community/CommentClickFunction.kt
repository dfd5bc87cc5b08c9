package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and the descriptor's one CommunityFeedCardUi parameter must agree with onCommentClick's
 * real signature.
 */
internal class CommentClickFunction(receiver: CommunityHomeFragment) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityHomeFragment::class.java,
    "onCommentClick",
    "onCommentClick(Lcom/brivelix/community/impl/domain/community/CommunityFeedCardUi;)V",
    0,
),
    (CommunityFeedCardUi) -> Unit {

    override fun invoke(card: CommunityFeedCardUi) {
        (this.receiver as CommunityHomeFragment).onCommentClick(card)
    }
}
