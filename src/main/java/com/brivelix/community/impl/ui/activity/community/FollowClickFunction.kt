/*
 * Forwards a card's follow click to onFollowClick; invoking throws ClassCastException unless the
 * receiver is a CommunityTopicActivity.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedCardUi

internal class FollowClickFunction(private val receiver: Any) : Function1<CommunityFeedCardUi, Unit> {
    override fun invoke(card: CommunityFeedCardUi) {
        (receiver as CommunityTopicActivity).onFollowClick(card)
    }
}
