/*
 * Describes a video target: content and note ids, media URL, host kind.
 */
package com.brivelix.community.impl.domain.community

data class CommunityFeedVideoTargetSpec(
    val contentId: Long,
    val noteId: Long,
    val mediaUrl: String,
    val hostKind: CommunityFeedAutoplayHostKind
)
