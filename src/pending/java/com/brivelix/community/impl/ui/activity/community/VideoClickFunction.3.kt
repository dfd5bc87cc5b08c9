package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound to a CommunityTopicActivity receiver; the name and signature strings must stay in step
 * with onVideoClick.
 */
internal class VideoClickFunction(
    receiver: Any
) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityTopicActivity::class.java,
    "onVideoClick",
    "onVideoClick(Lcom/brivelix/community/impl/domain/community/CommunityFeedCardUi;)V",
    0
), Function1<CommunityFeedCardUi, Unit> {
    override fun invoke(p1: CommunityFeedCardUi) {
        (receiver as CommunityTopicActivity).onVideoClick(p1)
    }
}
