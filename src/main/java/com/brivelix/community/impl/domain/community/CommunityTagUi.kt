package com.brivelix.community.impl.domain.community

/** 社区话题标签标准项。 */
data class CommunityTagUi(
    val tagId: Long,
    val tagName: String,
    val sort: Int,
    val iconUrl: String? = null,
)
