package com.brivelix.community.impl.domain.community

/**
 * 发帖提交内部模型：强约束要求必须是远程 URL。
 */
data class CommunityPublishSubmitMedia(
    val type: CommunityPublishMediaType,
    val remoteUrl: String,
    val durationMs: Long = 0L,
    val width: Int? = null,
    val height: Int? = null,
    val sortNo: Int = 0
)
