/*
 * Maps follow outcomes and error codes to user messages and tracking labels.
 */
package com.brivelix.community.impl.domain.community

object CommunityFollowFeedbackMapper {
    private const val SUCCESS_CODE = 0
    private const val FOLLOW_LIMIT_ERROR_CODE = 1050008002

    fun followSuccessMessage(): CommunityFollowMessage {
        return CommunityFollowMessage.FOLLOW_SUCCESS
    }

    fun unfollowSuccessMessage(): CommunityFollowMessage {
        return CommunityFollowMessage.UNFOLLOW_SUCCESS
    }

    /**
     * Only the follow-limit code gives LIMIT_REACHED; anything else, even null or 0, gives
     * NETWORK_FAILED.
     */
    fun failureMessage(errorCode: Int?): CommunityFollowMessage {
        return when (errorCode) {
            FOLLOW_LIMIT_ERROR_CODE -> CommunityFollowMessage.LIMIT_REACHED
            else -> CommunityFollowMessage.NETWORK_FAILED
        }
    }

    /**
     * Code 0 tracks as success, the limit code as limit, and null or any other code as fail.
     */
    fun resultForTrack(errorCode: Int?): String {
        return when (errorCode) {
            SUCCESS_CODE -> "success"
            FOLLOW_LIMIT_ERROR_CODE -> "limit"
            else -> "fail"
        }
    }
}
