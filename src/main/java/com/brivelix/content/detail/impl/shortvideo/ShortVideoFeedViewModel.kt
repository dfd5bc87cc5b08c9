/*
 * Runs a paged short-video feed: pages from ShortVideoRepository are merged into a StateFlow of
 * items with a selected index, and playback updates decide when a product is shown. Likes,
 * favorites and quick comments change the current item at once, then go to ContentDetailRepository
 * and are rolled back if they fail. Every launched coroutine captures generation,
 * identityGeneration, pageRevision or a per-item revision and drops its result if that counter has
 * moved, so a reset, identity change, newer page load or newer interaction wins. select and
 * refresh call ensureLoaded first, so loading starts lazily. setEnvironmentKey, setTenant and a
 * change of calendar day reset the whole queue.
 */
package com.brivelix.content.detail.impl.shortvideo

import androidx.lifecycle.viewModelScope
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.content.detail.impl.ContentCommentAvailability
import com.brivelix.content.detail.impl.data.repository.ContentDetailRepository
import com.brivelix.content.detail.impl.progress.VideoWatchProgressReporter
import com.brivelix.content.detail.impl.shortvideo.reward.ShortVideoRewardController
import java.util.Calendar
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class ShortVideoFeedViewModel : CommonViewModel() {

    private val mutableState = MutableStateFlow(ShortVideoFeedState())
    val state: StateFlow<ShortVideoFeedState> = mutableState.asStateFlow()

    /**
     * Effects are not replayed. The 16 extra slots let emitters continue without suspending while
     * collectors lag, and an emission with no collector is lost.
     */
    private val mutableEffects = MutableSharedFlow<ShortVideoFeedEffect>(extraBufferCapacity = 16)
    val effects: SharedFlow<ShortVideoFeedEffect> = mutableEffects.asSharedFlow()

    private val repository = ShortVideoRepository()
    private val contentRepository = ContentDetailRepository()

    /**
     * Per-id counter bumped before and after each interaction request; detail or comment reads
     * started under an older value are discarded so they cannot overwrite optimistic state.
     */
    private val interactionRevisions = mutableMapOf<Long, Long>()
    /**
     * Ids whose browse count was sent in this generation; Set.add returns false for a repeat, so
     * each video is counted once until reset or failure.
     */
    private val reportedBrowseIds = mutableSetOf<Long>()
    /**
     * Bumped only by resetQueue; coroutines compare their captured copy to drop results from an
     * old queue.
     */
    private var generation = 0L
    /**
     * Incremented by every loadPage call, so only the newest page request may apply its result.
     */
    private var pageRevision = 0L
    /**
     * Bumped on identity change and on reset; results loaded under an older value are dropped or
     * have liked and favorited cleared.
     */
    private var identityGeneration = 0L
    private var environmentKey = ""
    private var tenantId: Long? = null
    private var loadedDay: Int? = null
    private var pageJob: Job? = null
    private var configJob: Job? = null

    val reward = ShortVideoRewardController(viewModelScope)

    /**
     * Next page to append. fetchedCount counts raw responses, including ones toItem drops, for
     * comparison with page.total; randomVideoId is the first id of page 1, sent with later pages.
     */
    private var nextPage = 1
    private var fetchedCount = 0
    private var randomVideoId = 0L
    private var initialLoaded = false
    /**
     * latestPercent is the newest config value; activePercent is frozen for the current video when
     * it is selected; thresholdReached latches once the current video crosses it.
     */
    private var latestPercent: Int? = null
    private var activePercent: Int? = null
    private var thresholdReached = false
    private var quickCommentsJob: Job? = null
    private var authenticatedRequestsAllowed = true

    val watchProgress = VideoWatchProgressReporter()

    /**
     * Clears the percent and resets the queue but does not reload; the next ensureLoaded does.
     */
    fun setEnvironmentKey(key: String) {
        if (environmentKey == key) return
        environmentKey = key
        latestPercent = null
        resetQueue()
    }

    fun setAuthenticatedRequestsAllowed(allowed: Boolean) {
        authenticatedRequestsAllowed = allowed
    }

    /**
     * A day change since the last load reports progress and resets the queue, which clears
     * initialLoaded so the load below runs.
     */
    fun ensureLoaded() {
        val day = currentDay()
        loadedDay?.let { currentDay ->
            if (currentDay != day) {
                reportCurrentProgress(authenticatedRequestsAllowed)
                resetQueue()
            }
        }
        // loading is set only by non-preserving reset loads, so a load already in flight is not
        // repeated.
        if (initialLoaded || mutableState.value.loading) return
        loadedDay = day
        loadPage(reset = true)
    }

    /**
     * If ensureLoaded just started a load, loading is true and this returns. Otherwise pages 1
     * through nextPage-1 are reloaded keeping the current item: after pages 1 to 3, nextPage is 4,
     * so pages 1 to 3 are fetched.
     */
    fun refresh() {
        ensureLoaded()
        if (!initialLoaded || mutableState.value.loading) return
        loadPage(reset = true, preserveCurrent = true)
    }

    /**
     * An empty list means the first load failed, so clearing initialLoaded lets ensureLoaded start
     * over; otherwise the failed request was an append.
     */
    fun retry() {
        if (mutableState.value.items.isEmpty()) {
            initialLoaded = false
            ensureLoaded()
        } else {
            loadMore()
        }
    }

    fun select(index: Int) {
        ensureLoaded()
        val current = mutableState.value
        // Out-of-range or unchanged indexes are ignored.
        if (index !in current.items.indices || index == current.index) return
        // Progress of the outgoing video is reported before switching, and the new video takes the
        // latest percent with its threshold unlatched.
        reportCurrentProgress(authenticatedRequestsAllowed)
        activePercent = latestPercent
        thresholdReached = false
        // The newly selected video restarts at position 0 and unpaused; visibleProduct is cleared
        // until the threshold is reached again.
        mutableState.update { state ->
            state.copy(
                index = index,
                visibleProduct = null,
                items = state.items.mapIndexed { itemIndex, item ->
                    if (itemIndex == index) item.copy(positionMs = 0L, userPaused = false) else item
                },
            )
        }
        updateVisibleProduct()
        if (authenticatedRequestsAllowed) loadCurrentComments()
        if (authenticatedRequestsAllowed) refreshCurrentInteraction()
        refreshConfigForNextVideo()
        // Prefetches near the end: with 10 items, selecting index 7 or later calls loadMore.
        if (index >= mutableState.value.items.size - 3) loadMore()
    }

    fun loadMore() {
        val current = mutableState.value
        if (current.loading || current.loadingMore || !current.hasMore) return
        loadPage(reset = false)
    }

    fun setTenant(tenantId: Long?) {
        // Non-positive ids count as no tenant, so 0 and null compare equal.
        val normalizedTenantId = tenantId?.takeIf { it > 0L }
        if (this.tenantId == normalizedTenantId) return
        // Captured before resetQueue clears initialLoaded, so the feed reloads only if it was
        // loaded or loading.
        val refreshWasAlreadyNeeded = initialLoaded || mutableState.value.loading
        reportCurrentProgress(authenticatedRequestsAllowed)
        this.tenantId = normalizedTenantId
        resetQueue()
        if (refreshWasAlreadyNeeded) ensureLoaded()
    }

    fun updatePlayback(
        id: Long,
        positionMs: Long,
        durationMs: Long,
        started: Boolean,
        allowAuthenticatedRequests: Boolean = true,
    ) {
        // Updates for anything but the current item are ignored.
        val item = mutableState.value.currentItem ?: return
        if (item.id != id) return
        // Negatives become 0 and position is capped by a known duration: position 12000 with
        // duration 10000 becomes 10000; duration 0 leaves position uncapped.
        val nextDuration = durationMs.coerceAtLeast(0L)
        val nextPosition = positionMs.coerceAtLeast(0L).let {
            if (nextDuration > 0L) it.coerceAtMost(nextDuration) else it
        }
        updateItem(id) {
            it.copy(
                positionMs = nextPosition,
                durationMs = nextDuration,
            )
        }
        // The || keeps the flag true for the rest of this video once the rule has passed.
        thresholdReached = thresholdReached ||
            ShortVideoRules.reachedThreshold(activePercent, nextPosition, nextDuration, started)
        updateVisibleProduct()
        // On failure the id is removed so a later update retries, unless the queue was reset
        // meanwhile. The history call runs after the count call whether or not it succeeded, only
        // within the same generation.
        if (started && allowAuthenticatedRequests && reportedBrowseIds.add(id)) {
            val requestGeneration = generation
            viewModelScope.launch {
                contentRepository.addVideoBrowseCount(id)
                    .onFailure {
                        if (generation == requestGeneration) reportedBrowseIds.remove(id)
                    }
                if (generation == requestGeneration) {
                    contentRepository.createVideoBrowsingHistory(id)
                }
            }
        }
    }

    fun setUserPaused(id: Long, paused: Boolean) {
        updateItem(id) { it.copy(userPaused = paused) }
    }

    fun toggleLike(id: Long) {
        // The count moves by one in the direction of the new liked value; rollback restores only
        // the like fields so other changes made during the request survive.
        interact(
            id = id,
            failure = ShortVideoFeedEffect.LIKE_FAILED,
            optimistic = { item ->
                item.copy(
                    liked = !item.liked,
                    likeCount = adjustedCount(item.likeCount, !item.liked),
                )
            },
            rollback = { current, previous ->
                current.copy(liked = previous.liked, likeCount = previous.likeCount)
            },
            request = { contentRepository.toggleVideoLike(id) },
        )
    }

    fun toggleFavorite(id: Long) {
        interact(
            id = id,
            failure = ShortVideoFeedEffect.FAVORITE_FAILED,
            optimistic = { item ->
                item.copy(
                    favorited = !item.favorited,
                    favoriteCount = adjustedCount(item.favoriteCount, !item.favorited),
                )
            },
            rollback = { current, previous ->
                current.copy(
                    favorited = previous.favorited,
                    favoriteCount = previous.favoriteCount,
                )
            },
            request = { contentRepository.toggleVideoFavorite(id) },
        )
    }

    /**
     * A second call while one is loading is ignored.
     */
    fun loadQuickComments() {
        if (!ContentCommentAvailability.enabled || mutableState.value.quickCommentsLoading) return
        val requestGeneration = generation
        mutableState.update { it.copy(quickCommentsLoading = true) }
        quickCommentsJob = viewModelScope.launch {
            val result = contentRepository.loadVideoQuickComments()
            if (requestGeneration != generation) return@launch
            // Keeps entries with a positive id, non-blank content and isActive not 0, a null
            // isActive counting as active; on failure the previous list stays.
            mutableState.update { state ->
                state.copy(
                    quickCommentsLoading = false,
                    quickComments = result.getOrNull()
                        ?.filter { comment ->
                            (comment.id ?: 0L) > 0L &&
                                !comment.content.isNullOrBlank() &&
                                (comment.isActive ?: 1) != 0
                        }
                        ?: state.quickComments,
                )
            }
            if (result.isFailure) mutableEffects.emit(ShortVideoFeedEffect.COMMENTS_FAILED)
        }
    }

    fun submitComment(id: Long, quickCommentId: Long) {
        if (!ContentCommentAvailability.enabled) return
        // Only ids among the loaded quick comments can be sent.
        val selectedComment = mutableState.value.quickComments.firstOrNull {
            it.id == quickCommentId
        } ?: return
        interact(
            id = id,
            failure = ShortVideoFeedEffect.COMMENT_FAILED,
            optimistic = { item -> item.copy(commentCount = adjustedCount(item.commentCount, true)) },
            rollback = { current, previous -> current.copy(commentCount = previous.commentCount) },
            onSuccess = {
                updateItem(id) { item ->
                    item.copy(liveComments = item.liveComments + selectedComment.content.orEmpty())
                }
                if (mutableState.value.currentItem?.id == id) {
                    mutableEffects.emit(ShortVideoFeedEffect.COMMENT_SENT)
                }
            },
            request = { contentRepository.createVideoComment(id, quickCommentId) },
        )
    }

    fun refreshInteractions(
        identityChanged: Boolean = false,
        allowAuthenticatedRequests: Boolean = true,
    ) {
        // Bumping identityGeneration drops in-flight results from the old identity; clearing
        // interactionLoading on every item lets new interactions start at once.
        if (identityChanged) {
            identityGeneration++
            interactionRevisions.clear()
            mutableState.update { state ->
                state.copy(
                    items = state.items.map { item ->
                        item.copy(
                            liked = false,
                            favorited = false,
                            interactionLoading = false,
                        )
                    },
                )
            }
        }
        if (allowAuthenticatedRequests) {
            refreshCurrentInteraction()
        }
    }

    fun reportCurrentProgress(allowAuthenticatedRequests: Boolean = true) {
        watchProgress.pause(allowAuthenticatedRequests)
    }

    override fun onCleared() {
        // Watch progress is closed before the base class clears the scope.
        watchProgress.close()
        super.onCleared()
    }

    /**
     * Fetches pages firstPage through finalPage one after another and merges them: a reset fetches
     * page 1 and replaces the list, an append fetches nextPage and adds to it, and a preserving
     * refresh refetches pages 1 through nextPage-1 while keeping the local state of items already
     * shown.
     */
    private fun loadPage(reset: Boolean, preserveCurrent: Boolean = false) {
        val requestGeneration = generation
        val requestIdentityGeneration = identityGeneration
        val requestRevision = ++pageRevision
        val firstPage = if (reset) 1 else nextPage
        val finalPage = if (preserveCurrent) (nextPage - 1).coerceAtLeast(1) else firstPage
        val requestEnvironment = environmentKey
        val requestTenantId = tenantId
        // Cancelling covers the old coroutine while suspended; the revision checks below cover
        // results it already received.
        pageJob?.cancel()
        mutableState.update {
            // A preserving refresh shows loadingMore, not loading, so the list stays visible while
            // loadMore is blocked.
            it.copy(
                loading = reset && !preserveCurrent,
                loadingMore = !reset || preserveCurrent,
                error = false,
            )
        }
        pageJob = viewModelScope.launch {
            // Only a fresh load reads the cached percent, keeping the old value when none is
            // cached, then asks for a newer one.
            if (reset && !preserveCurrent) {
                val cachedPercent = repository.readCachedPercent(requestEnvironment)
                if (requestGeneration != generation) return@launch
                latestPercent = cachedPercent ?: latestPercent
                refreshConfigForNextVideo()
            }
            val responses = mutableListOf<ShortVideoResp>()
            var pageNumber = firstPage
            var hasMore = false
            // A reset asks page 1 with id 0; appends reuse the id taken from page 1 of the last
            // reset.
            var pageRandomVideoId = if (reset) 0L else randomVideoId
            while (pageNumber <= finalPage) {
                val result = repository.loadPage(pageNumber, requestTenantId, pageRandomVideoId)
                if (requestGeneration != generation || requestRevision != pageRevision) return@launch
                val page = result.getOrElse {
                    mutableState.update { state ->
                        state.copy(loading = false, loadingMore = false, error = true)
                    }
                    mutableEffects.emit(ShortVideoFeedEffect.PAGE_FAILED)
                    return@launch
                }
                val list = page.list.orEmpty()
                responses += list
                if (reset && pageNumber == firstPage) {
                    pageRandomVideoId = list.firstOrNull()?.id ?: 0L
                }
                // An empty page ends the feed. Without a total, a full page of 20 means more. With
                // a total the cumulative count is compared: fetchedCount 40 plus 5 new against
                // total 45 gives 45 < 45, so no more.
                hasMore = list.isNotEmpty() && when (val total = page.total) {
                    null -> list.size >= 20
                    else -> (if (reset) 0 else fetchedCount) + responses.size < total
                }
                // The loop may stop before finalPage, which is why nextPage is derived from
                // pageNumber below.
                if (!hasMore || pageNumber == finalPage) break
                pageNumber++
            }
            if (requestGeneration != generation || requestRevision != pageRevision) return@launch
            // Items loaded while the identity changed keep no like or favorite flags from the old
            // identity.
            val identityChanged = requestIdentityGeneration != identityGeneration
            val loadedItems = responses
                .mapNotNull { response -> response.toItem() }
                .map { item ->
                    if (identityChanged) {
                        item.copy(liked = false, favorited = false)
                    } else {
                        item
                    }
                }
            val currentItemId = mutableState.value.currentItem?.id
            fetchedCount = (if (reset) 0 else fetchedCount) + responses.size
            randomVideoId = pageRandomVideoId
            nextPage = pageNumber + 1
            initialLoaded = true
            // On a first load the video about to become current takes the latest percent.
            if (currentItemId == null) {
                activePercent = latestPercent
                thresholdReached = false
            }
            mutableState.update { state ->
                val mergedItems = when {
                    // Items already in the list keep their local state, such as position, likes
                    // and comments, and take only product data from the response; items absent
                    // from the response are removed.
                    preserveCurrent -> {
                        val refreshedById = state.items.associateBy { it.id }
                        loadedItems.map { item ->
                            refreshedById[item.id]?.copy(
                                productMounted = item.productMounted,
                                products = item.products,
                            ) ?: item
                        }
                    }
                    reset -> loadedItems
                    else -> state.items + loadedItems
                }
                // The selection follows the current item by id; if it is gone the old index is
                // clamped, so index 8 with 5 items becomes 4 and an empty list gives 0.
                val selectedIndex = if (preserveCurrent) {
                    mergedItems.indexOfFirst { it.id == state.currentItem?.id }
                        .takeIf { it >= 0 }
                        ?: state.index.coerceIn(0, mergedItems.lastIndex.coerceAtLeast(0))
                } else {
                    state.index
                }
                val selectedChanged = preserveCurrent &&
                    mergedItems.getOrNull(selectedIndex)?.id != state.currentItem?.id
                if (selectedChanged) {
                    activePercent = latestPercent
                    thresholdReached = false
                }
                state.copy(
                    items = if (selectedChanged) {
                        // A newly selected item restarts at 0 and unpaused, as in select.
                        mergedItems.mapIndexed { index, item ->
                            if (index == selectedIndex) {
                                item.copy(
                                    positionMs = 0L,
                                    userPaused = false,
                                )
                            } else {
                                item
                            }
                        }
                    } else {
                        mergedItems
                    },
                    index = selectedIndex,
                    loading = false,
                    loadingMore = false,
                    hasMore = hasMore,
                    error = false,
                )
            }
            updateVisibleProduct()
            // Compared with the id captured before merging, so a first load from an empty list
            // counts as a change and loads comments.
            val selectedChanged = currentItemId != mutableState.value.currentItem?.id
            if (authenticatedRequestsAllowed && selectedChanged && mutableState.value.currentItem != null) {
                loadCurrentComments()
            }
            // Interaction state is reloaded when the identity changed during the load or a
            // preserving refresh moved the selection.
            if ((identityChanged || preserveCurrent && selectedChanged) && authenticatedRequestsAllowed) {
                refreshCurrentInteraction()
            }
        }
    }

    /**
     * At most one refresh runs at a time. The value goes to latestPercent and applies from the
     * next selection, not to the playing video.
     */
    private fun refreshConfigForNextVideo() {
        if (configJob?.isActive == true) return
        val requestGeneration = generation
        val requestEnvironment = environmentKey
        configJob = viewModelScope.launch {
            repository.refreshPercent(requestEnvironment)?.let { percent ->
                if (requestGeneration == generation) latestPercent = percent
            }
        }
    }

    /**
     * Skipped while an interaction is pending; the result is dropped if the generation, identity
     * or item revision moved.
     */
    private fun refreshCurrentInteraction() {
        val item = mutableState.value.currentItem ?: return
        if (item.interactionLoading) return
        val id = item.id
        val requestGeneration = generation
        val requestIdentityGeneration = identityGeneration
        val revision = interactionRevisions[id] ?: 0L
        viewModelScope.launch {
            contentRepository.loadSingleVideo(id).onSuccess { detail ->
                if (requestGeneration != generation || requestIdentityGeneration != identityGeneration) return@onSuccess
                if (revision != (interactionRevisions[id] ?: 0L)) return@onSuccess
                updateItem(id) { current ->
                    if (current.interactionLoading) return@updateItem current
                    current.copy(
                        liked = detail.liked,
                        favorited = detail.favorited,
                        likeCount = detail.likeCount,
                        favoriteCount = detail.favoriteCount,
                        commentCount = detail.commentCount,
                    )
                }
            }
        }
    }

    private fun loadCurrentComments() {
        if (!ContentCommentAvailability.enabled) return
        val item = mutableState.value.currentItem ?: return
        val id = item.id
        val requestGeneration = generation
        val requestIdentityGeneration = identityGeneration
        val revision = interactionRevisions[id] ?: 0L
        viewModelScope.launch {
            // Keeps the non-blank contents from the first component of the page, limited to the
            // last 20.
            contentRepository.loadContentComments(id, 3).onSuccess { page ->
                if (requestGeneration != generation || requestIdentityGeneration != identityGeneration) return@onSuccess
                if (revision != (interactionRevisions[id] ?: 0L)) return@onSuccess
                updateItem(id) { current ->
                    current.copy(
                        liveComments = page.first
                            .mapNotNull { it.content?.takeIf(String::isNotBlank) }
                            .takeLast(20),
                    )
                }
            }
        }
    }

    private fun interact(
        id: Long,
        failure: ShortVideoFeedEffect,
        optimistic: (ShortVideoItem) -> ShortVideoItem,
        rollback: (current: ShortVideoItem, previous: ShortVideoItem) -> ShortVideoItem,
        onSuccess: suspend () -> Unit = {},
        request: suspend () -> Result<Unit>,
    ) {
        // Only the current item can be changed, and one request per item at a time.
        val previous = mutableState.value.currentItem?.takeIf { it.id == id } ?: return
        if (previous.interactionLoading) return
        val requestGeneration = generation
        val requestIdentityGeneration = identityGeneration
        // The revision is bumped before the request so reads already in flight are discarded, and
        // again after it so reads started during the request are discarded too.
        interactionRevisions[id] = (interactionRevisions[id] ?: 0L) + 1L
        updateItem(id) { optimistic(it).copy(interactionLoading = true) }
        viewModelScope.launch {
            val result = request()
            if (requestGeneration != generation || requestIdentityGeneration != identityGeneration) return@launch
            interactionRevisions[id] = (interactionRevisions[id] ?: 0L) + 1L
            // Rollback is applied to the latest item, not to the snapshot, so unrelated changes
            // made meanwhile are kept.
            updateItem(id) { current ->
                (if (result.isSuccess) current else rollback(current, previous))
                    .copy(interactionLoading = false)
            }
            if (result.isSuccess) {
                onSuccess()
            } else {
                // The failure effect is shown only if the item is still selected.
                if (mutableState.value.currentItem?.id == id) mutableEffects.emit(failure)
            }
        }
    }

    private fun updateItem(id: Long, transform: (ShortVideoItem) -> ShortVideoItem) {
        mutableState.update { state ->
            state.copy(items = state.items.map { item -> if (item.id == id) transform(item) else item })
        }
    }

    /**
     * No product is shown until the threshold is reached; the choice depends on the current item
     * and tenant.
     */
    private fun updateVisibleProduct() {
        mutableState.update { state ->
            val product = if (thresholdReached) {
                ShortVideoRules.selectProduct(state.currentItem, tenantId)
            } else {
                null
            }
            state.copy(visibleProduct = product)
        }
    }

    /**
     * Progress is reported first, then the counters are bumped so every in-flight coroutine drops
     * its result, then jobs and local state are cleared and the state starts empty; nothing is
     * reloaded here.
     */
    private fun resetQueue() {
        watchProgress.pause(authenticatedRequestsAllowed)
        generation++
        identityGeneration++
        pageJob?.cancel()
        configJob?.cancel()
        quickCommentsJob?.cancel()
        loadedDay = null
        nextPage = 1
        fetchedCount = 0
        randomVideoId = 0L
        initialLoaded = false
        activePercent = null
        thresholdReached = false
        interactionRevisions.clear()
        reportedBrowseIds.clear()
        mutableState.value = ShortVideoFeedState()
    }

    private fun currentDay(): Int {
        val calendar = Calendar.getInstance()
        // Day of year is at most 366, so year times 1000 plus it differs for each day: day 45 of
        // year Y gives Y*1000+45.
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)
    }

    private fun adjustedCount(value: Int, liked: Boolean): Int {
        // Increment is done in Long and capped at Int.MAX_VALUE; decrement stops at 0, so unliking
        // at 0 stays 0.
        return if (liked) (value.toLong() + 1L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        else (value - 1).coerceAtLeast(0)
    }
}
