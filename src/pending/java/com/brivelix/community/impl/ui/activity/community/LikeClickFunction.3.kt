package com.brivelix.community.impl.ui.activity.community

import android.view.View
import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 carries the card plus the clicked View; arity, signature and Function2 type must change
 * together if onLikeClick changes.
 */
internal class LikeClickFunction(
    receiver: Any
) : FunctionReferenceImpl(
    2,
    receiver,
    CommunityTopicActivity::class.java,
    "onLikeClick",
    "onLikeClick(Lcom/brivelix/community/impl/domain/community/CommunityFeedCardUi;Landroid/view/View;)V",
    0
), Function2<CommunityFeedCardUi, View, Unit> {
    override fun invoke(p1: CommunityFeedCardUi, p2: View) {
        (receiver as CommunityTopicActivity).onLikeClick(p1, p2)
    }
}
