/*
 * Yields a detail page view event from CommunityTrack at most once per positive content id for the
 * life of this instance.
 */
package com.brivelix.community.impl.domain.community

class CommunityDetailExposureTracker {
    private val exposedNoteIds = mutableSetOf<Long>()

    /**
     * Set.add returns false on a repeat, so id 7 gives an event and then null. Id 0 short-circuits
     * before add and is never stored.
     */
    fun nextEvent(
        contentId: Long,
        authorId: Long?,
        contentType: Int?,
        source: String? = null,
        postStatus: Int? = null,
    ) = if (contentId > 0L && exposedNoteIds.add(contentId)) {
        CommunityTrack.detailPageViewEvent(
            contentId = contentId,
            authorId = authorId,
            contentType = contentType,
            source = source,
            postStatus = postStatus,
        )
    } else {
        null
    }
}
