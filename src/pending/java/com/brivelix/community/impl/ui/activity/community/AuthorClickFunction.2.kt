package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Calls onAuthorClick on the activity; AuthorClickFunction2 and AuthorClickFunction3 are separate
 * classes with the same target.
 */
internal class AuthorClickFunction(
    receiver: Any
) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityTopicActivity::class.java,
    "onAuthorClick",
    "onAuthorClick(Lcom/brivelix/community/impl/domain/community/CommunityFeedCardUi;)V",
    0
), Function1<CommunityFeedCardUi, Unit> {
    override fun invoke(p1: CommunityFeedCardUi) {
        (receiver as CommunityTopicActivity).onAuthorClick(p1)
    }
}
