/*
 * Display model for one comment, with its time already formatted as text.
 */
package com.brivelix.community.impl.domain.community

data class CommunityCommentUi(
    val id: Long,
    val userId: Long?,
    val userNickname: String,
    val avatar: String?,
    val content: String,
    val timeText: String
)
