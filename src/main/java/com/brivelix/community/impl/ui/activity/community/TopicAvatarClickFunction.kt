/*
 * Routes an avatar click on a feed card to onAuthorClick on the receiver, which must be a
 * CommunityTopicActivity.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedCardUi

internal class TopicAvatarClickFunction(private val receiver: Any) : Function1<CommunityFeedCardUi, Unit> {
    override fun invoke(card: CommunityFeedCardUi) {
        (receiver as CommunityTopicActivity).onAuthorClick(card)
    }
}
