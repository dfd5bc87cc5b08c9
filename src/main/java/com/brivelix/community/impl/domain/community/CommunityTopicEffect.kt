/*
 * Sealed outcomes of follow and like actions; the failure variants carry the target id and a
 * nullable error code, and the follow variants also carry the requested followed state.
 */
package com.brivelix.community.impl.domain.community

sealed interface CommunityTopicEffect {
    data class FollowSucceeded(val targetUserId: Long, val followed: Boolean) : CommunityTopicEffect
    data class FollowFailed(
        val targetUserId: Long,
        val followed: Boolean,
        val errorCode: Int?,
        val errorMsg: String = "",
    ) : CommunityTopicEffect
    data class LikeFailed(val noteId: Long, val errorCode: Int?) : CommunityTopicEffect
}
