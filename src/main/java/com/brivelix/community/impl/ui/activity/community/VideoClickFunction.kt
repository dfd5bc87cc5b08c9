/*
 * Adapts the fragment's video-click handler into a function value that passes each card unchanged
 * to onVideoClick.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedCardUi

internal class VideoClickFunction(private val receiver: CommunityHomeFragment) : (CommunityFeedCardUi) -> Unit {

    override fun invoke(card: CommunityFeedCardUi) {
        receiver.onVideoClick(card)
    }
}
