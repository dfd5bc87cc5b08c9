package com.brivelix.community.impl.domain.community

/** 社区话题分页指针。 */
data class CommunityTopicCursor(
    val publishTime: String,
    val noteId: Long,
)
