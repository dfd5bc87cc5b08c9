package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityRecommendedFollowUi
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 matches the single card parameter. Equality compares these strings and the receiver, so
 * references for one fragment are equal.
 */
internal class RecommendedCardExposedFunction(receiver: CommunityHomeFragment) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityHomeFragment::class.java,
    "onRecommendedCardExposed",
    "onRecommendedCardExposed(Lcom/brivelix/community/impl/domain/community/CommunityRecommendedFollowUi;)V",
    0,
),
    (CommunityRecommendedFollowUi) -> Unit {

    override fun invoke(card: CommunityRecommendedFollowUi) {
        (this.receiver as CommunityHomeFragment).onRecommendedCardExposed(card)
    }
}
