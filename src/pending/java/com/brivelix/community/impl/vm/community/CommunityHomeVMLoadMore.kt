package com.brivelix.community.impl.vm.community

import com.brivelix.community.impl.support.CommunityLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update

/** 社区信息流加载更多的网络实现。 */
@Suppress("TooGenericExceptionCaught")
private class CommunityHomeVMLoadMore(
    private val cursorPublishTime: String,
    private val cursorNoteId: Long?,
    private val vm: CommunityHomeVM,
    private val version: Long,
) {
    suspend operator fun invoke() {
        CommunityLog.i(
            "CommunityHomeVM",
            "社区信息流加载更多开始: lastPublishTime=$cursorPublishTime lastNoteId=$cursorNoteId",
        )
        try {
            val resp =
                vm.dataSource.getFeedPage(
                    cursorPublishTime,
                    cursorNoteId,
                    10,
                )
            // A newer request bumps requestVersion, so this stale page is dropped instead of being
            // appended to the feed.
            if (version != vm.requestVersion) {
                return
            }
            val currentState = vm._uiState.value
            // Later puts win, so a recommended user's follow state overrides the state taken from
            // feed cards for the same author.
            val followingByUserId =
                buildMap<Long, Boolean> {
                    currentState.feed.forEach { card ->
                        card.authorId?.let { authorId -> put(authorId, card.hasFollow) }
                    }
                    currentState.recommendedUsers.forEach { user ->
                        put(user.userId, user.hasFollow)
                    }
                }
            val mapped =
                vm.feedMapper
                    .map(resp.list.orEmpty(), vm.currentUserIdProvider())
                    .map { card ->
                        val authorId = card.authorId ?: return@map card
                        // Authors not already on screen keep the follow state from the server;
                        // known authors take the state currently shown.
                        val followed = followingByUserId[authorId] ?: return@map card
                        card.copy(hasFollow = followed)
                    }
            val existingIds = vm._uiState.value.feed.mapTo(mutableSetOf()) { it.contentId }
            // existingIds.add returns false for ids already present, so duplicates, including
            // repeats within this page, are not appended.
            val appended = mapped.filter { existingIds.add(it.contentId) }
            val cursor = resp.nextCursor
            // A null hasMore counts as false. The cursor is kept only when more pages exist and it
            // passes isValid.
            vm.nextCursor = cursor?.takeIf { resp.hasMore == true && vm.isValid(it) }
            // Paging stops when the cursor is unusable, so the same page is not requested again.
            val hasMore = resp.hasMore == true && vm.nextCursor != null
            if (resp.hasMore == true && vm.nextCursor == null) {
                CommunityLog.e(
                    "CommunityHomeVM",
                    "Community feed load more missing valid next cursor",
                )
            }
            vm._uiState.update {
                it.copy(
                    feed = it.feed + appended,
                    hasMore = hasMore,
                    isLoadingMore = false,
                    loadMoreErrorCode = null,
                )
            }
            CommunityLog.i(
                "CommunityHomeVM",
                "社区信息流加载更多成功: rawCount=${resp.list.orEmpty().size} appended=${appended.size} hasMore=$hasMore",
            )
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (throwable: Throwable) {
            // A failure from a superseded request must not touch state owned by the newer one.
            if (version != vm.requestVersion) {
                return
            }
            val apiError = vm.toApiException(throwable)
            CommunityLog.e(
                "CommunityHomeVM",
                "Community feed load more failed: lastNoteId=$cursorNoteId code=${apiError.code} msg=${apiError.msg}",
            )
            vm._uiState.update {
                it.copy(
                    isLoadingMore = false,
                    loadMoreErrorCode = apiError.code,
                )
            }
        }
    }
}
