/*
 * Pairs an event id with string parameters for one tracking event.
 */
package com.brivelix.community.impl.domain.community

data class CommunityTrackEvent(
    val eventId: String,
    val params: Map<String, String>,
)
