package com.brivelix.community.impl.ui.activity.community

import android.view.View
import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 covers the card and the anchor View, in that order, as listed in the descriptor.
 */
internal class LikeClickFunction(receiver: CommunityHomeFragment) : FunctionReferenceImpl(
    2,
    receiver,
    CommunityHomeFragment::class.java,
    "onLikeClick",
    "onLikeClick(Lcom/brivelix/community/impl/domain/community/CommunityFeedCardUi;Landroid/view/View;)V",
    0,
),
    (CommunityFeedCardUi, View) -> Unit {

    override fun invoke(card: CommunityFeedCardUi, anchor: View) {
        (this.receiver as CommunityHomeFragment).onLikeClick(card, anchor)
    }
}
