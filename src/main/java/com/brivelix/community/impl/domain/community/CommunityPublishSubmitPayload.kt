/*
 * Immutable bundle for one publish submission: request id, optional source note, text fields,
 * media list and optional topic.
 */
package com.brivelix.community.impl.domain.community

data class CommunityPublishSubmitPayload(
    val requestId: String,
    val sourceNoteId: Long?,
    val title: String,
    val content: String,
    val mediaList: List<CommunityPublishSubmitMedia>,
    val topicId: Long? = null
)
