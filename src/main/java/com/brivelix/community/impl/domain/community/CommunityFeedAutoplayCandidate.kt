/*
 * Describes one visible video card being considered for autoplay, including its position in the
 * viewport.
 */
package com.brivelix.community.impl.domain.community

data class CommunityFeedAutoplayCandidate(
    val contentId: Long,
    val noteId: Long,
    val mediaUrl: String,
    val position: Int,
    val visibleRatio: Float,
    val topInViewport: Float,
    val centerYInViewport: Float,
    val hostKind: CommunityFeedAutoplayHostKind,
    val isTempPinned: Boolean = false,
) {
    /**
     * The key is built from noteId and mediaUrl only, so candidates with different contentId
     * values can share it.
     */
    val key: CommunityInlineVideoKey
        get() = CommunityInlineVideoKey(noteId = noteId, mediaUrl = mediaUrl)
}
