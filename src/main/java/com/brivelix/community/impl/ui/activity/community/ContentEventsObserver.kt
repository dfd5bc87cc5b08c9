/*
 * Suspends while collecting the community event stream and forwards matching events to this
 * activity.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.support.CommunityEvents

internal suspend fun CommunityProfileActivity.observeContentEvents() {
    CommunityEvents.events.collect(ContentEventsCollector(this))
}
