/*
 * One-shot outcomes of the community detail screen, closed as a sealed interface so a `when` over
 * them must handle every case. The data classes carry message keys, optional error codes or change
 * events, and the two objects carry no payload.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.event.CommunityFollowChangedEvent
import com.brivelix.community.impl.bean.event.CommunityNoteChangedEvent

sealed interface CommunityDetailEffect {
    data class Message(
        val message: CommunityDetailMessage,
        val errorCode: Int? = null,
    ) : CommunityDetailEffect

    data class FollowFailed(
        val message: CommunityFollowMessage,
        val errorCode: Int?,
        val errorMsg: String = "",
    ) : CommunityDetailEffect

    data class FollowSucceeded(
        val event: CommunityFollowChangedEvent,
        val message: CommunityFollowMessage,
    ) : CommunityDetailEffect

    data class NoteChanged(val event: CommunityNoteChangedEvent) : CommunityDetailEffect
    data object RequestUnfollowConfirm : CommunityDetailEffect
    data object Finish : CommunityDetailEffect
}
