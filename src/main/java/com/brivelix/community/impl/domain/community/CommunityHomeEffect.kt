/*
 * Defines a closed set of one-off result values: like, follow and following-feed outcomes carrying
 * ids, flags and nullable error codes, plus a wrapped note-change event. Being sealed, a when over
 * it can be checked for all seven cases.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.event.CommunityNoteChangedEvent

sealed interface CommunityHomeEffect {
    data class LikeFailed(
        val noteId: Long,
        val errorCode: Int?,
    ) : CommunityHomeEffect

    data class FollowSucceeded(
        val targetUserId: Long,
        val followed: Boolean,
        val entry: CommunityFollowEntry,
        val contentId: Long? = null,
    ) : CommunityHomeEffect

    /**
     * Same fields as FollowSucceeded plus error details; errorMsg defaults to an empty string when
     * none is given.
     */
    data class FollowFailed(
        val targetUserId: Long,
        val followed: Boolean,
        val entry: CommunityFollowEntry,
        val contentId: Long? = null,
        val errorCode: Int?,
        val errorMsg: String = "",
    ) : CommunityHomeEffect

    data class FollowingRefreshFailed(val errorCode: Int?) : CommunityHomeEffect

    data class FollowingRefreshSucceeded(val newContentCount: Int) : CommunityHomeEffect

    data class FollowingLoadMoreFailed(val errorCode: Int?) : CommunityHomeEffect

    data class NoteChanged(val event: CommunityNoteChangedEvent) : CommunityHomeEffect
}
