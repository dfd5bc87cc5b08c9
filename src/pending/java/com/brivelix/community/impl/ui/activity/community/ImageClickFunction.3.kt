package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ImageClickFunction(
    receiver: Any
) : FunctionReferenceImpl(
    3,
    receiver,
    CommunityTopicActivity::class.java,
    "onImageClick",
    "onImageClick(Lcom/brivelix/community/impl/domain/community/CommunityFeedCardUi;Ljava/util/List;I)V",
    0
), Function3<CommunityFeedCardUi, List<String>, Int, Unit> {
    override fun invoke(
        p1: CommunityFeedCardUi,
        p2: List<String>,
        p3: Int
    ) {
        (receiver as CommunityTopicActivity).onImageClick(p1, p2, p3)
    }
}
