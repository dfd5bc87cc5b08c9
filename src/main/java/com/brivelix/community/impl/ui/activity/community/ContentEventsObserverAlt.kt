/*
 * Same wiring as observeContentEvents: it collects community events into a collector bound to this
 * activity.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.support.CommunityEvents

internal suspend fun CommunityProfileActivity.observeContentEventsAlt() {
    CommunityEvents.events.collect(ContentEventsCollector(this))
}
