package com.brivelix.community.impl.domain.community

/**
 * Every count is non-negative when built by toCommunityProfileStats.
 */
internal data class CommunityProfileStats(
    /** 总点赞数（由 totalLikeCount 映射）。 */
    val likeCount: Long,
    /** “关注”项展示值（由资料接口的 followerCount 映射）。 */
    val followingCount: Long,
    /** 由资料接口的 uploaderCount 映射。 */
    val fansCount: Long,
)
