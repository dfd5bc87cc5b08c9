/*
 * Runs one follow or unfollow request for a note's author inside CommunityDetailVM. It calls
 * followDataSource first. On success it logs, sends a tracking event and emits a FollowSucceeded
 * effect carrying a DETAIL-sourced change event. On failure it restores the follow state from the
 * before snapshot, logs, tracks the error code and emits FollowFailed. Every step after the
 * request is guarded by isCurrent, so only the action matching actionVersion touches shared state
 * such as _actionState, pendingUnfollowAuthorId and _effects. Cancellation restores state for the
 * current action but is rethrown.
 */
package com.brivelix.community.impl.vm.community

import com.brivelix.community.impl.bean.event.CommunityFollowChangeSource
import com.brivelix.community.impl.bean.event.CommunityFollowChangedEvent
import com.brivelix.community.impl.domain.community.CommunityDetailEffect
import com.brivelix.community.impl.domain.community.CommunityDetailUiModel
import com.brivelix.community.impl.domain.community.CommunityFollowFeedbackMapper
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.support.CommunityLog

import java.util.concurrent.CancellationException

internal suspend fun CommunityDetailVM.runSetAuthorFollowed(
    followed: Boolean,
    before: CommunityDetailUiModel,
    authorId: Long,
    actionVersion: Long
) {
    val actionLabel = if (followed) "关注" else "取消关注"
    // This is checked again after the suspending call, because actionVersion may no longer be the
    // current one by the time the request returns.
    fun isCurrent(): Boolean = isCurrentFollowAction(before.noteId, authorId, actionVersion)
    fun updateActionState() {
        if (isCurrent()) {
            _actionState.value = _actionState.value.copy(isFollowRequesting = false)
        }
    }

    CommunityLog.i("CommunityDetailVM", "社区详情${actionLabel}开始: noteId=${before.noteId} targetUserId=$authorId")
    try {
        if (followed) {
            followDataSource.follow(authorId)
        } else {
            followDataSource.unfollow(authorId)
        }
        // A stale success returns silently; finally still runs but leaves isFollowRequesting alone.
        if (!isCurrent()) return
        if (!followed) {
            // Only a successful unfollow that is still current clears the pending author id; a
            // follow leaves it as it was.
            pendingUnfollowAuthorId = null
        }
        CommunityLog.i("CommunityDetailVM", "社区详情${actionLabel}成功: noteId=${before.noteId} targetUserId=$authorId")
        trackEvent(
            CommunityTrack.detailFollowClickEvent(
                before.noteId,
                authorId,
                CommunityFollowFeedbackMapper.resultForTrack(0)
            )
        )
        // trySend does not suspend and its result is ignored, so an effect the channel cannot
        // accept is dropped.
        _effects.trySend(
            CommunityDetailEffect.FollowSucceeded(
                CommunityFollowChangedEvent(
                    authorId,
                    followed,
                    CommunityFollowChangeSource.DETAIL
                ),
                if (followed) {
                    CommunityFollowFeedbackMapper.followSuccessMessage()
                } else {
                    CommunityFollowFeedbackMapper.unfollowSuccessMessage()
                }
            )
        )
    } catch (throwable: Throwable) {
        // Cancellation is rethrown so the coroutine still ends as cancelled, but the current
        // action's state is rolled back first.
        if (throwable is CancellationException) {
            if (isCurrent()) {
                restoreFollowState(before, authorId)
            }
            throw throwable
        }
        if (isCurrent()) {
            restoreFollowState(before, authorId)
            // The converted exception's code drives the log, the tracking result and the
            // user-facing failure message alike.
            val apiException = toApiException(throwable)
            val errorCode = apiException.code
            val errorMsg = apiException.msg
            CommunityLog.e(
                "CommunityDetailVM",
                "Community detail follow action failed: noteId=${before.noteId} targetUserId=$authorId followed=$followed code=$errorCode msg=$errorMsg"
            )
            trackEvent(
                CommunityTrack.detailFollowClickEvent(
                    before.noteId,
                    authorId,
                    CommunityFollowFeedbackMapper.resultForTrack(errorCode)
                )
            )
            _effects.trySend(
                CommunityDetailEffect.FollowFailed(
                    CommunityFollowFeedbackMapper.failureMessage(errorCode),
                    errorCode,
                    errorMsg
                )
            )
        }
    } finally {
        // Runs on success, failure and cancellation, but clears isFollowRequesting only for the current
        // action so a newer one keeps its flag.
        updateActionState()
    }
}
