/*
 * Holds one quick-comment template as an identifier and its text content.
 */
package com.brivelix.community.impl.domain.community

data class CommunityQuickCommentUi(
    val id: Long,
    val content: String,
)
