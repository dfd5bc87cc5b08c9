/*
 * Lists the one-shot events the follow list screen can emit: a page that failed to load, and the
 * success or failure of a follow or unfollow for a given target user.
 */
package com.brivelix.community.impl.vm.community

sealed interface CommunityFollowListEffect {
    data class PageLoadFailed(
        val errorCode: Int?,
        val initialLoad: Boolean
    ) : CommunityFollowListEffect

    data class FollowSucceeded(val targetUserId: Long) : CommunityFollowListEffect
    /**
     * Failure effects carry a nullable error code and a message that defaults to empty.
     */
    data class FollowFailed(
        val targetUserId: Long,
        val errorCode: Int?,
        val errorMsg: String = ""
    ) : CommunityFollowListEffect
    data class UnfollowSucceeded(val targetUserId: Long) : CommunityFollowListEffect
    data class UnfollowFailed(
        val targetUserId: Long,
        val errorCode: Int?,
        val errorMsg: String = ""
    ) : CommunityFollowListEffect
}
