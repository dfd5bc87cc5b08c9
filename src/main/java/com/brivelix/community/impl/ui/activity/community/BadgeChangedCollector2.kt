/*
 * Hides the activity's message badge when a cleared CommunityMessageBadgeChangedEvent arrives
 * while isSelfProfile is true; any other emitted value, including null, is ignored.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.bean.event.CommunityMessageBadgeChangedEvent
import com.brivelix.community.impl.domain.community.CommunityMessageBadgeUiState

import kotlinx.coroutines.flow.FlowCollector

internal class BadgeChangedCollector2(
    private val activity: CommunityProfileActivity,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val event = value as? CommunityMessageBadgeChangedEvent ?: return
        if (!activity.isSelfProfile || !event.cleared) return
        // The hidden state is stored before rendering so latestMessageBadge and the drawn badge
        // agree.
        activity.latestMessageBadge = CommunityMessageBadgeUiState.hidden
        activity.renderMessageBadge(CommunityMessageBadgeUiState.hidden)
    }
}
