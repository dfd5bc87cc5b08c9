package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityFeedCardUi

/**
 * Identical to TopicAvatarClickFunction apart from the class name, so each instance binds its own
 * activity receiver.
 */
internal class TopicNicknameClickFunction(private val receiver: Any) : Function1<CommunityFeedCardUi, Unit> {
    override fun invoke(card: CommunityFeedCardUi) {
        (receiver as CommunityTopicActivity).onAuthorClick(card)
    }
}
