package com.brivelix.community.impl.domain.community

/**
 * 行内视频会话
 *
 * @property sessionId 行内视频会话 ID
 * @property contentId 内容 ID
 * @property mediaUrl 视频地址
 * @property adapterPosition 列表位置
 */
data class CommunityInlineVideoSession(
    val sessionId: Long,
    val contentId: Long,
    val mediaUrl: String,
    val adapterPosition: Int,
)
