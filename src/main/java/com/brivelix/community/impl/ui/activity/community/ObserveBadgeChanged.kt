/*
 * Collects the shared CommunityEvents stream on the activity and hides the message badge, applying
 * the same checks as BadgeChangedCollector2 but inside a lambda.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.bean.event.CommunityMessageBadgeChangedEvent
import com.brivelix.community.impl.domain.community.CommunityMessageBadgeUiState
import com.brivelix.community.impl.support.CommunityEvents

internal suspend fun CommunityProfileActivity.observeBadgeChanged() {
    CommunityEvents.events
        .collect { event ->
            if (event is CommunityMessageBadgeChangedEvent && isSelfProfile && event.cleared) {
                latestMessageBadge = CommunityMessageBadgeUiState.hidden
                renderMessageBadge(CommunityMessageBadgeUiState.hidden)
            }
        }
}
