/*
 * Sends a follow or unfollow request for one user through followDataSource and reports the result
 * on _effects. Success emits FollowSucceeded and, for a follow only, then refreshes the following
 * data. A failure or cancellation first puts _uiState back to the caller's before snapshot. The
 * finally block always takes targetUserId out of followRequestingUserIds.
 */
package com.brivelix.community.impl.vm.community

import com.brivelix.community.impl.domain.community.CommunityFollowEntry
import com.brivelix.community.impl.domain.community.CommunityHomeEffect
import com.brivelix.community.impl.domain.community.CommunityHomeUiState
import com.brivelix.community.impl.support.CommunityLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update

/**
 * setFollowed 方法实现：失败或取消时回滚到 [before] 快照，结束时清除该用户的请求中标记。
 */
internal suspend fun CommunityHomeVM.applySetFollowed(
    followed: Boolean,
    entry: CommunityFollowEntry,
    targetUserId: Long,
    contentId: Long?,
    before: CommunityHomeUiState,
) {
    val action = if (followed) "关注" else "取消关注"
    CommunityLog.i(
        "CommunityHomeVM",
        "社区${action}开始: entry=$entry targetUserId=$targetUserId contentId=$contentId",
    )
    try {
        if (followed) {
            followDataSource.follow(targetUserId)
        } else {
            followDataSource.unfollow(targetUserId)
        }
        CommunityLog.i(
            "CommunityHomeVM",
            "社区${action}成功: entry=$entry targetUserId=$targetUserId contentId=$contentId",
        )
        // trySend does not suspend, so a success is reported before the follow-only refresh below
        // runs.
        _effects.trySend(
            CommunityHomeEffect.FollowSucceeded(
                targetUserId = targetUserId,
                followed = followed,
                entry = entry,
                contentId = contentId,
            ),
        )
        if (followed) {
            refreshFollowingAfterFollowSuccess(
                targetUserId = targetUserId,
                entry = entry,
                contentId = contentId,
            )
        }
    } catch (cancelled: CancellationException) {
        // Cancellation is caught apart from other errors so that the rollback still happens and
        // the exception is rethrown. That keeps coroutine cancellation propagating instead of
        // becoming a FollowFailed effect.
        restoreFollowSnapshot(before, targetUserId)
        throw cancelled
    } catch (error: Throwable) {
        // Any other error, including one thrown by the refresh after a follow, rolls back the
        // state even though FollowSucceeded may already have been emitted.
        restoreFollowSnapshot(before, targetUserId)
        val apiException = error.toApiException()
        CommunityLog.e(
            "CommunityHomeVM",
            "Community follow action failed: entry=$entry targetUserId=$targetUserId " +
                "followed=$followed contentId=$contentId code=${apiException.code} msg=${apiException.msg}",
        )
        _effects.trySend(
            CommunityHomeEffect.FollowFailed(
                targetUserId = targetUserId,
                followed = followed,
                entry = entry,
                contentId = contentId,
                errorCode = apiException.code,
                errorMsg = apiException.msg,
            ),
        )
    } finally {
        // This runs after any restore, so the in-flight marker is cleared even if the before
        // snapshot still listed this user.
        _uiState.update { it.copy(followRequestingUserIds = it.followRequestingUserIds - targetUserId) }
    }
}
