package com.brivelix.community.impl.vm.community

import com.brivelix.community.impl.domain.community.CommunityHomeEffect
import com.brivelix.community.impl.support.CommunityLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update

/** 已关注流加载更多的网络实现。 */
@Suppress("TooGenericExceptionCaught")
private class CommunityHomeVMLoadFollowingMore(
    private val pageNo: Int,
    private val cursor: CommunityFollowingFeedCursor,
    private val vm: CommunityHomeVM,
    private val version: Long,
) {
    suspend operator fun invoke() {
        CommunityLog.i(
            "CommunityHomeVM",
            "社区关注流加载更多开始: pageNo=$pageNo lastPublishTime=${cursor.publishTime} lastUserId=${cursor.userId} lastNoteId=${cursor.noteId} pageSize=20",
        )
        try {
            val resp =
                vm.dataSource.getFollowNotePage(
                    cursor.publishTime,
                    cursor.userId,
                    cursor.noteId,
                    20,
                )
            // A newer refresh or load bumps followingRequestVersion, so this page is dropped
            // rather than appended to a feed it no longer belongs to.
            if (version != vm.followingRequestVersion) {
                return
            }
            val rawList = resp.list.orEmpty()
            val mapped = vm.feedMapper.mapFollowing(rawList, vm.currentUserIdProvider())
            val existing = vm._uiState.value.followingFeed.mapTo(mutableSetOf()) { it.contentId }
            // existing.add returns false for ids already shown or already seen earlier in this
            // page, so duplicates are skipped and only the first copy of each id is kept.
            val appended = mapped.filter { existing.add(it.contentId) }
            // The cursor comes from the last raw item, before mapping and de-duplication, so
            // skipped items still advance paging. An empty page gives a null cursor.
            vm.followingNextCursor = rawList.lastOrNull()?.let(vm::toFollowingFeedCursor)
            val hasMore = vm.resolveFollowingHasMore(resp, rawList, vm.followingNextCursor)
            vm._uiState.update {
                it.copy(
                    followingFeed = it.followingFeed + appended,
                    followingCurrentPageNo = pageNo,
                    followingHasMore = hasMore,
                    followingLoadedItemCount = it.followingFeed.size + appended.size,
                    isLoadingMoreFollowingFeed = false,
                    followingLoadMoreErrorCode = null,
                )
            }
            CommunityLog.i(
                "CommunityHomeVM",
                "社区关注流加载更多成功: pageNo=$pageNo rawCount=${rawList.size} appended=${appended.size} hasMore=$hasMore",
            )
        } catch (cancelled: CancellationException) {
            // Cancellation is rethrown so it is neither reported as a load failure nor leaves the
            // state changed.
            throw cancelled
        } catch (throwable: Throwable) {
            // A failure from a superseded request is ignored, so it can't clear the loading flag
            // or show an error for the newer request.
            if (version != vm.followingRequestVersion) {
                return
            }
            val apiError = vm.toApiException(throwable)
            CommunityLog.e(
                "CommunityHomeVM",
                "Community following feed load more failed: lastNoteId=${cursor.noteId} code=${apiError.code} msg=${apiError.msg}",
            )
            vm._uiState.update {
                it.copy(
                    isLoadingMoreFollowingFeed = false,
                    followingLoadMoreErrorCode = apiError.code,
                )
            }
            vm._effects.trySend(
                CommunityHomeEffect.FollowingLoadMoreFailed(apiError.code),
            )
        }
    }
}
