package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Identical to AuthorClickFunction apart from the class name, so each instance binds its own
 * activity receiver.
 */
internal class AuthorClickFunction3(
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
