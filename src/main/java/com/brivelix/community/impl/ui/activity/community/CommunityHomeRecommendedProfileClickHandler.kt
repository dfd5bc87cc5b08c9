/*
 * Turns a recommended profile tap into a function value that passes the entry to the fragment's
 * onRecommendedProfileClick handler.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityRecommendedFollowUi

internal class CommunityHomeRecommendedProfileClickHandler(
    private val fragment: CommunityHomeFragment,
) : (CommunityRecommendedFollowUi) -> Unit {
    override fun invoke(follow: CommunityRecommendedFollowUi) {
        fragment.onRecommendedProfileClick(follow)
    }
}
