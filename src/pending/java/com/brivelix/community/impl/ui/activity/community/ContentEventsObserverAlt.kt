package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.support.CommunityEvents

/**
 * No repeatOnLifecycle here, so collection lasts as long as the caller's coroutine.
 */
private suspend fun CommunityProfileActivity.observeContentEventsAlt() {
    CommunityEvents.events.collect(ContentEventsCollector(this))
}
