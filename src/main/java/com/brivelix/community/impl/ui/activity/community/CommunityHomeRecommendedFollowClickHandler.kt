/*
 * Turns a recommended-follow click into a function value that passes the tapped entry to the
 * fragment's onRecommendedFollowClick handler.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityRecommendedFollowUi

internal class CommunityHomeRecommendedFollowClickHandler(
    private val fragment: CommunityHomeFragment,
) : (CommunityRecommendedFollowUi) -> Unit {
    override fun invoke(follow: CommunityRecommendedFollowUi) {
        fragment.onRecommendedFollowClick(follow)
    }
}
