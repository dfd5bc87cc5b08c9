package com.brivelix.community.impl.domain.community

/** 社区资产展示模型。 */
data class CommunityAssetDisplay(
    val currentNickname: String? = null,
    val originalNickname: String? = null,
    val originalLastLoginTime: String? = null,
    val maskedMobile: String?,
    val coinTotal: Long?,
    val beanTotal: Long?,
    val welfareCourseTotal: Long?,
    val publishedContentTotal: Long?,
    val auditingContentTotal: Long?,
    val rejectedContentTotal: Long?,
    val communityDraftTotal: Long?,
    val likeTotal: Long?,
    val likedTotal: Long?,
    val followingTotal: Long?,
    val followerTotal: Long?,
    val orderTotal: Long?,
    val afterSaleTotal: Long?,
)
