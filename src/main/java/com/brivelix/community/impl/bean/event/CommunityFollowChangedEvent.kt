/*
 * Carries a follow or unfollow of targetUserId. The source defaults to UNKNOWN.
 */
package com.brivelix.community.impl.bean.event

data class CommunityFollowChangedEvent(
    val targetUserId: Long,
    val followed: Boolean,
    val source: CommunityFollowChangeSource = CommunityFollowChangeSource.UNKNOWN
)
