/*
 * Models one-off follow outcomes as a closed set: a request to confirm before unfollowing, a
 * success carrying the change event and message, or a failure with an optional code.
 */
package com.brivelix.community.impl.vm

import com.brivelix.community.impl.bean.event.CommunityFollowChangedEvent
import com.brivelix.community.impl.domain.community.CommunityFollowMessage

sealed interface CommunityProfileFollowEffect {
    data object RequestUnfollowConfirm : CommunityProfileFollowEffect

    data class Succeeded(
        val event: CommunityFollowChangedEvent,
        val message: CommunityFollowMessage,
    ) : CommunityProfileFollowEffect

    /**
     * errorMsg defaults to empty, so only message and errorCode are required.
     */
    data class Failed(
        val message: CommunityFollowMessage,
        val errorCode: Int?,
        val errorMsg: String = "",
    ) : CommunityProfileFollowEffect
}
