package com.brivelix.community.impl.vm

import com.brivelix.community.impl.bean.event.CommunityFollowChangeSource
import com.brivelix.community.impl.bean.event.CommunityFollowChangedEvent
import com.brivelix.community.impl.domain.community.CommunityFollowFeedbackMapper
import com.brivelix.community.impl.domain.community.CommunityHostVoteEntryPolicy
import com.brivelix.community.impl.domain.community.CommunityHostVoteEntryUiState
import com.brivelix.community.impl.domain.community.CommunityOtherProfileUiState
import com.brivelix.community.impl.network.msg
import com.brivelix.community.impl.network.success
import com.brivelix.community.impl.support.CommunityLog

import java.util.concurrent.CancellationException

internal class CommunityProfileVM {
    /**
     * Loads the host vote entry for hostId; only the request whose version is still current may
     * write the entry state.
     */
    private suspend fun loadHostVoteEntry(hostId: Long, requestVersion: Long) {
        CommunityLog.i(
            "CommunityProfileVM",
            "feature=community scene=host_vote_entry_start hostId=$hostId request=$requestVersion",
        )
        try {
            val response = hostVoteDataSource.getHostVoteActivity(hostId)
            // Results of a superseded request are dropped.
            if (!isCurrentHostVoteRequest(requestVersion)) return
            // A failed response hides the entry rather than keeping whatever was shown before.
            if (!response.success) {
                CommunityLog.e(
                    "CommunityProfileVM",
                    "Community host vote entry load failed: hostId=$hostId " +
                        "code=${response.code}, msg=${response.msg}",
                )
                _hostVoteEntryState.value = CommunityHostVoteEntryUiState.Hidden
                return
            }
            val entryState = CommunityHostVoteEntryPolicy.toUiState(
                hostId,
                response.data,
            )
            _hostVoteEntryState.value = entryState
            CommunityLog.i(
                "CommunityProfileVM",
                "feature=community scene=host_vote_entry_success " +
                    "hostId=$hostId visible=${entryState is CommunityHostVoteEntryUiState.Visible}",
            )
        } catch (throwable: CancellationException) {
            // Catching Throwable below would also catch coroutine cancellation, so it is rethrown
            // to let cancellation propagate.
            throw throwable
        } catch (throwable: Throwable) {
            // A failure from a superseded request must not hide the entry loaded by a newer one.
            if (!isCurrentHostVoteRequest(requestVersion)) return
            val exception = throwable.toApiException()
            CommunityLog.e(
                "CommunityProfileVM",
                "Community host vote entry load failed: hostId=$hostId " +
                    "code=${exception.code}, msg=${exception.msg}",
            )
            _hostVoteEntryState.value = CommunityHostVoteEntryUiState.Hidden
        }
    }

    /**
     * Sends a follow or unfollow request for targetUserId; previousState is the state to restore
     * if the call fails.
     */
    private suspend fun submitProfileFollow(
        targetFollowed: Boolean,
        targetUserId: Long,
        requestVersion: Long,
        previousState: CommunityOtherProfileUiState,
    ) {
        val action = if (targetFollowed) "follow" else "unfollow"
        CommunityLog.i(
            "CommunityProfileVM",
            "社区他人主页关注操作开始: action=$action targetUserId=$targetUserId request=$requestVersion",
        )
        try {
            if (targetFollowed) {
                followDataSource.follow(targetUserId)
            } else {
                followDataSource.unfollow(targetUserId)
            }
            // Results of a superseded request are dropped.
            if (!isCurrentFollowRequest(targetUserId, requestVersion)) return
            // On success the current state is kept and only isSubmitting is cleared.
            _followState.value = requireNotNull(_followState.value).copy(isSubmitting = false)
            CommunityLog.i(
                "CommunityProfileVM",
                "社区他人主页关注操作成功: action=$action targetUserId=$targetUserId",
            )
            // Exactly one effect, Succeeded or Failed, is sent per request that is still current.
            _followEffects.send(
                CommunityProfileFollowEffect.Succeeded(
                    CommunityFollowChangedEvent(
                        targetUserId,
                        targetFollowed,
                        CommunityFollowChangeSource.PROFILE,
                    ),
                    if (targetFollowed) {
                        CommunityFollowFeedbackMapper.followSuccessMessage()
                    } else {
                        CommunityFollowFeedbackMapper.unfollowSuccessMessage()
                    },
                ),
            )
        } catch (throwable: CancellationException) {
            // Rethrown so that cancellation is not reported as a failed follow.
            throw throwable
        } catch (throwable: Throwable) {
            // A stale failure must not roll back state set by a newer request.
            if (!isCurrentFollowRequest(targetUserId, requestVersion)) return
            val exception = throwable.toApiException()
            // Restores the state from before the request.
            _followState.value = previousState.copy(isSubmitting = false)
            CommunityLog.e(
                "CommunityProfileVM",
                "Community profile follow failed: action=$action " +
                    "targetUserId=$targetUserId code=${exception.code}, msg=${exception.msg}",
            )
            _followEffects.send(
                CommunityProfileFollowEffect.Failed(
                    CommunityFollowFeedbackMapper.failureMessage(exception.code),
                    exception.code,
                    exception.msg,
                ),
            )
        }
    }
}
