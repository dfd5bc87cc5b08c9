package com.brivelix.community.impl.domain.community

/**
 * 行内操作目标的最小标识
 *
 * @property noteId 帖子 ID
 * @property mediaUrl 视频地址
 */
data class CommunityInlineVideoKey(
    val noteId: Long,
    val mediaUrl: String,
)
