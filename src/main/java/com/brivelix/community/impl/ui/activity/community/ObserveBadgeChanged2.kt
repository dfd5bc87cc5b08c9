/*
 * Feeds the CommunityEvents stream into a BadgeChangedCollector2 bound to this activity.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.support.CommunityEvents

internal suspend fun CommunityProfileActivity.observeBadgeChanged2() {
    CommunityEvents.events
        .collect(BadgeChangedCollector2(this))
}
