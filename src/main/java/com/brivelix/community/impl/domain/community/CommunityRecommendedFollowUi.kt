/*
 * Display data for one recommended account to follow, with follow and red-dot flags; certification
 * defaults to NONE.
 */
package com.brivelix.community.impl.domain.community

data class CommunityRecommendedFollowUi(
    val userId: Long,
    val nickname: String,
    val avatar: String?,
    val hasFollow: Boolean,
    val hasRedDot: Boolean,
    val certification: CommunityCertificationUi = CommunityCertificationUi.NONE
)
