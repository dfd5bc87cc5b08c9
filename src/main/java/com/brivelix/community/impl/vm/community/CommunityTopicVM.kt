/*
 * Drives a community topic page by fetching topic aggregation pages, mapping them to feed cards
 * and publishing the result as one page-state StateFlow, with one-shot results sent through a
 * buffered effect channel. load starts or restarts a first page, and loadMore appends later pages
 * using the cursor stored in the current page data. Like and follow toggles change the displayed
 * cards before their network calls, then roll back and emit an effect on failure. All edits to
 * loaded data go through updatePageData, which only acts while the state is Content or Empty.
 */
package com.brivelix.community.impl.vm.community

import android.os.SystemClock
import androidx.lifecycle.viewModelScope

import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import com.brivelix.community.impl.domain.community.CommunityFeedMapper
import com.brivelix.community.impl.domain.community.CommunityTopicCursor
import com.brivelix.community.impl.domain.community.CommunityTopicEffect
import com.brivelix.community.impl.domain.community.CommunityTopicPageData
import com.brivelix.community.impl.domain.community.CommunityTopicPageState
import com.brivelix.community.impl.domain.community.toTopicUiOrNull
import com.brivelix.community.impl.domain.community.toValidTopicCursor
import com.brivelix.community.impl.network.ApiException
import com.brivelix.community.impl.network.handleException
import com.brivelix.community.impl.network.success
import com.brivelix.community.impl.repository.CommunityContentDataSource
import com.brivelix.community.impl.repository.CommunityContentRepository
import com.brivelix.community.impl.repository.CommunityFollowDataSource
import com.brivelix.community.impl.repository.CommunityFollowRepository
import com.brivelix.community.impl.repository.CommunityTopicDataSource
import com.brivelix.community.impl.repository.CommunityTopicRepository
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunitySession

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * The default currentUserIdProvider prefers the session's userInfo id and falls back to userId;
 * its value is passed to the mapper as the center user id for every page.
 */
class CommunityTopicVM(
    private val repository: CommunityTopicDataSource = CommunityTopicRepository,
    private val contentRepository: CommunityContentDataSource = CommunityContentRepository,
    private val followRepository: CommunityFollowDataSource = CommunityFollowRepository,
    private val mapper: CommunityFeedMapper = CommunityFeedMapper(),
    private val currentUserIdProvider: () -> Long? = {
        CommunitySession.user.userInfo?.id
            ?: CommunitySession.user.userId
    },
) : CommonViewModel() {

    private val _pageState =
        MutableStateFlow<CommunityTopicPageState>(CommunityTopicPageState.Loading)
    val pageState: StateFlow<CommunityTopicPageState> = _pageState.asStateFlow()
    // trySend never suspends; once the buffer is full, further effects are dropped. Each effect
    // goes to only one collector of effects.
    private val effectChannel = Channel<CommunityTopicEffect>(Channel.BUFFERED)
    val effects: Flow<CommunityTopicEffect> = effectChannel.receiveAsFlow()

    // Holds the most recently launched load, so that load can cancel it and append requests can
    // skip while it is active.
    private var loadJob: Job? = null
    // Per-note elapsedRealtime deadlines before which toggleLike refuses; it is written only after
    // the server returns LIKE_TOO_FREQUENT_CODE, and a note with no entry reads as 0, so it is
    // never blocked.
    private val likeCooldownUntilMs = mutableMapOf<Long, Long>()
    // Each load captures this value; a response whose captured version no longer matches is
    // dropped, so a slow old response cannot overwrite a newer page.
    private var requestVersion = 0L
    // Stays 0 until load is called, and loadPage turns a non-positive id into an Error state
    // without making a request.
    private var topicId = 0L

    fun load(topicId: Long) {
        this.topicId = topicId
        // The version is bumped before the old job is cancelled, so any result from that job is
        // already stale.
        requestVersion++
        loadJob?.cancel()
        // Setting Loading clears page data, so pageData() returns null until the new response
        // arrives.
        _pageState.value = CommunityTopicPageState.Loading
        loadPage(cursor = null, replace = true)
    }

    fun retry() {
        load(topicId)
    }

    // Returns false with no page data, while a page is already loading, or when no further page
    // exists; true means an append was requested.
    fun loadMore(): Boolean {
        val data = pageData() ?: return false
        if (data.isLoadingMore || !data.hasMore || data.nextCursor == null) return false
        loadPage(cursor = data.nextCursor, replace = false)
        return true
    }

    fun toggleLike(noteId: Long): Boolean {
        val card = currentFeed().firstOrNull { it.contentId == noteId } ?: return false
        if (!card.likeEnabled) return false
        // Example: a too-frequent reply at 10000 ms sets the deadline to 12000 ms, so a tap at
        // 11500 ms returns false with no change.
        if (SystemClock.elapsedRealtime() < (likeCooldownUntilMs[noteId] ?: 0L)) return false

        // The target is the opposite of the shown state, so each accepted tap flips the like.
        val targetLiked = !card.isLiked
        updateCard(noteId) { item -> item.toLikePreview(targetLiked) }
        viewModelScope.launch {
            try {
                contentRepository.setLiked(noteId, targetLiked)
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Throwable) {
                // Restores the card's values captured before the tap, not an inverse of the
                // preview.
                updateCard(noteId) { item ->
                    item.copy(isLiked = card.isLiked, likeCount = card.likeCount)
                }
                val apiException = cause.toApiException()
                CommunityLog.e(
                    TAG,
                    "Community topic like failed: noteId=$noteId targetLiked=$targetLiked " +
                        "code=${apiException.code} msg=${apiException.msg}",
                )
                effectChannel.trySend(
                    CommunityTopicEffect.LikeFailed(
                        noteId,
                        apiException.code,
                    ),
                )
                if (apiException.code == LIKE_TOO_FREQUENT_CODE) {
                    likeCooldownUntilMs[noteId] = SystemClock.elapsedRealtime() + LIKE_COOLDOWN_MS
                    delay(LIKE_COOLDOWN_MS)
                }
            }
        }
        // True means the preview was applied and the request launched, not that the server
        // accepted it.
        return true
    }

    /**
     * 关注作者；成功与失败均经 Effect 回传。
     */
    fun followUser(targetUserId: Long): Boolean = setFollowed(targetUserId, followed = true)

    /**
     * 取消关注作者。同 followUser。
     */
    fun unfollowUser(targetUserId: Long): Boolean = setFollowed(targetUserId, followed = false)

    // Refuses a non-positive id, an author whose request is still in flight, an author with no
    // card in the feed, or an author already in the requested state.
    private fun setFollowed(targetUserId: Long, followed: Boolean): Boolean {
        val data = pageData() ?: return false
        if (targetUserId <= 0 || targetUserId in data.followRequestingUserIds) return false
        val ui = data.feed.firstOrNull { it.authorId == targetUserId } ?: return false
        if (ui.hasFollow == followed) return false

        // Every card by this author is updated, and the author is marked in flight so repeat calls
        // are refused until finally clears the mark.
        updatePageData { current ->
            current.copy(
                feed = current.feed.map { item ->
                    if (item.authorId == targetUserId) item.copy(hasFollow = followed) else item
                },
                followRequestingUserIds = current.followRequestingUserIds + targetUserId,
            )
        }
        viewModelScope.launch {
            val actionLabel = if (followed) "关注" else "取消关注"
            CommunityLog.i(TAG, "社区话题页${actionLabel}开始: targetUserId=$targetUserId")
            try {
                if (followed) {
                    followRepository.follow(targetUserId)
                } else {
                    followRepository.unfollow(targetUserId)
                }
                CommunityLog.i(TAG, "社区话题页${actionLabel}成功: targetUserId=$targetUserId")
                effectChannel.trySend(
                    CommunityTopicEffect.FollowSucceeded(targetUserId, followed),
                )
            } catch (ce: CancellationException) {
                // Unlike the like flow, cancellation rolls the follow state back before
                // rethrowing.
                restoreFollowSnapshot(targetUserId, followed = ui.hasFollow)
                throw ce
            } catch (e: Throwable) {
                // ui.hasFollow was read before the optimistic change, and the guard above makes it
                // the opposite of followed.
                restoreFollowSnapshot(targetUserId, followed = ui.hasFollow)
                val apiException = e.toApiException()
                CommunityLog.e(
                    TAG,
                    "Community topic follow failed: targetUserId=$targetUserId followed=$followed " +
                        "code=${apiException.code} msg=${apiException.msg}",
                )
                effectChannel.trySend(
                    CommunityTopicEffect.FollowFailed(
                        targetUserId,
                        followed,
                        apiException.code,
                        apiException.msg,
                    ),
                )
            } finally {
                // Runs after success, failure and cancellation alike, so the in-flight mark is
                // always removed; it is a no-op if the state has left Content or Empty.
                updatePageData { current ->
                    current.copy(
                        followRequestingUserIds = current.followRequestingUserIds - targetUserId,
                    )
                }
            }
        }
        return true
    }

    private fun loadPage(cursor: CommunityTopicCursor?, replace: Boolean) {
        if (topicId <= 0L) {
            _pageState.value = CommunityTopicPageState.Error(errorCode = null)
            return
        }
        // An append is skipped while another load runs; a replace always proceeds because load has
        // already cancelled the old job.
        if (!replace && loadJob?.isActive == true) return
        val expectedVersion = requestVersion
        if (!replace) {
            // Clears the previous page error and shows the loading-more flag before the request
            // starts.
            updatePageData { it.copy(pageErrorCode = null, isLoadingMore = true) }
        }
        loadJob = viewModelScope.launch {
            try {
                val resp = repository.getAggregation(topicId, cursor)
                // A stale response is discarded after the await but before any state change.
                if (expectedVersion != requestVersion) return@launch
                if (!resp.success) {
                    renderBusinessFailure(resp.code, replace)
                    return@launch
                }
                val aggregation = resp.data
                val topic = aggregation?.toTopicUiOrNull()
                if (topic == null) {
                    CommunityLog.e(TAG, "Community topic aggregation data invalid: topicId=$topicId")
                    // A missing body or one that toTopicUiOrNull rejects is handled like a failure
                    // with no code.
                    renderFailure(code = null, replace = replace)
                    return@launch
                }
                // 状态 4 表示话题已下架
                if (topic.status == 4) {
                    // Off-shelf replaces the whole page, even during an append.
                    _pageState.value = CommunityTopicPageState.OffShelf
                    return@launch
                }
                val validNextCursor = aggregation.nextCursor.toValidTopicCursor()
                // Example: hasMore=true with an invalid nextCursor gives hasMore=false,
                // nextCursor=null and pageErrorCode=-301, so paging stops while the loaded feed
                // stays shown.
                val cursorContractInvalid = aggregation.hasMore == true && validNextCursor == null
                if (cursorContractInvalid) {
                    CommunityLog.e(TAG, "Community topic cursor contract invalid: topicId=$topicId")
                }
                val mappedFeed = mapper.map(aggregation.list.orEmpty(), currentCenterUserId())
                val feed = if (replace) {
                    mappedFeed
                } else {
                    // Appended cards are concatenated after the existing feed with no duplicate
                    // check.
                    pageData()?.feed.orEmpty() + mappedFeed
                }
                val data = CommunityTopicPageData(
                    topic = topic,
                    feed = feed,
                    hasMore = aggregation.hasMore == true && validNextCursor != null,
                    nextCursor = validNextCursor,
                    pageErrorCode = if (cursorContractInvalid) CURSOR_CONTRACT_ERROR_CODE else null,
                    isLoadingMore = false,
                    // 刷新会重建卡片；进行中的关注请求需要继续保留，避免刷新窗口内重复提交。
                    followRequestingUserIds = pageData()?.followRequestingUserIds.orEmpty(),
                )
                // The state is chosen by feed emptiness, as in updatePageData, so an empty list
                // still carries the topic.
                _pageState.value = if (data.feed.isEmpty()) {
                    CommunityTopicPageState.Empty(data)
                } else {
                    CommunityTopicPageState.Content(data)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Failures from a superseded request are ignored so they cannot replace the newer
                // page.
                if (expectedVersion != requestVersion) return@launch
                val apiException = handleException(e)
                CommunityLog.e(
                    TAG,
                    "Community topic aggregation failed: topicId=$topicId code=${apiException.code}",
                )
                renderFailure(apiException.code, replace)
            }
        }
    }

    // Only a first-page load maps the two specific codes to their dedicated states; any other code
    // falls through to renderFailure.
    private fun renderBusinessFailure(code: Int?, replace: Boolean) {
        // 分页失败不替换整页：已加载内容继续可见，仅关闭加载态。
        if (!replace) {
            renderFailure(code = code, replace = false)
            return
        }
        when (code) {
            1050012000 -> _pageState.value = CommunityTopicPageState.Unavailable
            1050012012 -> _pageState.value = CommunityTopicPageState.TemporarilyUnavailable
            else -> renderFailure(code = code, replace = replace)
        }
    }

    // Example: loadMore failing with code 500 keeps the Content state with isLoadingMore=false and
    // pageErrorCode=500; with replace, or no page data, the result is Error(code).
    private fun renderFailure(code: Int?, replace: Boolean) {
        val current = pageData()
        if (!replace && current != null) {
            val failed = current.copy(
                isLoadingMore = false,
                pageErrorCode = code,
            )
            _pageState.value =
                if (failed.feed.isEmpty()) CommunityTopicPageState.Empty(failed)
                else CommunityTopicPageState.Content(failed)
        } else {
            _pageState.value = CommunityTopicPageState.Error(code)
        }
    }

    private fun currentCenterUserId(): Long? {
        return currentUserIdProvider()
    }

    // Sets hasFollow on every card by the author back to the given value.
    private fun restoreFollowSnapshot(targetUserId: Long, followed: Boolean) {
        updatePageData { current ->
            current.copy(
                feed = current.feed.map { item ->
                    if (item.authorId == targetUserId) item.copy(hasFollow = followed) else item
                },
            )
        }
    }

    private fun currentFeed(): List<CommunityFeedCardUi> = pageData()?.feed.orEmpty()

    // Applies the transform only to cards whose contentId equals noteId.
    private fun updateCard(noteId: Long, transform: (CommunityFeedCardUi) -> CommunityFeedCardUi) {
        updatePageData { current ->
            current.copy(
                feed = current.feed.map { item ->
                    if (item.contentId == noteId) transform(item) else item
                },
            )
        }
    }

    private fun updatePageData(
        transform: (CommunityTopicPageData) -> CommunityTopicPageData,
    ) {
        // MutableStateFlow.update retries on concurrent writes, so the transform may run more than
        // once and should have no side effects.
        _pageState.update { state ->
            val data = pageData(state) ?: return@update state
            val transformed = transform(data)
            if (transformed.feed.isEmpty()) {
                CommunityTopicPageState.Empty(transformed)
            } else {
                CommunityTopicPageState.Content(transformed)
            }
        }
    }

    private fun CommunityFeedCardUi.toLikePreview(targetLiked: Boolean): CommunityFeedCardUi {
        // Example: unliked with count 3 and target liked gives 4; liked with count 0 and target
        // unliked gives -1, coerced to 0.
        val delta = when {
            targetLiked && !isLiked -> 1L
            !targetLiked && isLiked -> -1L
            else -> 0L
        }
        return copy(
            isLiked = targetLiked,
            likeCount = (likeCount + delta).coerceAtLeast(0L),
        )
    }

    // Only Content and Empty carry page data; any other state yields null, which turns most
    // actions into no-ops.
    private fun pageData(state: CommunityTopicPageState = _pageState.value): CommunityTopicPageData? {
        return when (state) {
            is CommunityTopicPageState.Content -> state.data
            is CommunityTopicPageState.Empty -> state.data
            else -> null
        }
    }

    // An existing ApiException passes through unchanged; any other throwable is converted by
    // handleException.
    private fun Throwable.toApiException(): ApiException {
        return when (this) {
            is ApiException -> this
            else -> handleException(this)
        }
    }

    companion object {
        /**
         * TAG and CURSOR_CONTRACT_ERROR_CODE are public.
         */
        const val TAG = "CommunityTopicVM"
        private const val LIKE_TOO_FREQUENT_CODE = 1050006001
        /**
         * Two seconds is both the refusal window stored in likeCooldownUntilMs and the delay after
         * a too-frequent reply.
         */
        private const val LIKE_COOLDOWN_MS = 2000L
        const val CURSOR_CONTRACT_ERROR_CODE = -301
    }
}
