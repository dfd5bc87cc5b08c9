/*
 * Turns the fragment's onRecommendedCardExposed into a one-argument function value that passes
 * each recommended-follow card through unchanged.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityRecommendedFollowUi

internal class RecommendedCardExposedFunction(private val receiver: CommunityHomeFragment) : (CommunityRecommendedFollowUi) -> Unit {

    override fun invoke(card: CommunityRecommendedFollowUi) {
        receiver.onRecommendedCardExposed(card)
    }
}
