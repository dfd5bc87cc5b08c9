/*
 * Turns a banner card click into a function value that hands the clicked card to the fragment's
 * onBannerClick handler.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityHomeBannerCardUi

internal class CommunityHomeBannerClickHandler(
    private val fragment: CommunityHomeFragment,
) : (CommunityHomeBannerCardUi) -> Unit {
    override fun invoke(banner: CommunityHomeBannerCardUi) {
        fragment.onBannerClick(banner)
    }
}
