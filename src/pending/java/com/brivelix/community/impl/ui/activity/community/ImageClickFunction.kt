package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 3 covers the card, the images and the index. On the JVM the descriptor shows List<String>
 * as java.util.List and the Int as I.
 */
internal class ImageClickFunction(receiver: CommunityHomeFragment) : FunctionReferenceImpl(
    3,
    receiver,
    CommunityHomeFragment::class.java,
    "onImageClick",
    "onImageClick(Lcom/brivelix/community/impl/domain/community/CommunityFeedCardUi;Ljava/util/List;I)V",
    0,
),
    (CommunityFeedCardUi, List<String>, Int) -> Unit {

    override fun invoke(card: CommunityFeedCardUi, images: List<String>, index: Int) {
        (this.receiver as CommunityHomeFragment).onImageClick(card, images, index)
    }
}
