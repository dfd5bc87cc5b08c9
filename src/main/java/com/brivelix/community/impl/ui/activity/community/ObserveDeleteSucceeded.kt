/*
 * Feeds the CommunityEvents stream into a DeleteSucceededCollector bound to this activity.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.support.CommunityEvents

internal suspend fun CommunityProfileActivity.observeDeleteSucceeded() {
    CommunityEvents.events.collect(DeleteSucceededCollector(this))
}
