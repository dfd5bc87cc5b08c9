/*
 * Drives the community home screen: it loads the message badge, banners, recommended users, a
 * cursor-paged recommend feed and a separately paged following feed, and applies likes, follows
 * and note-change events to them. Everything shown lives in one immutable CommunityHomeUiState
 * inside a MutableStateFlow, which this class changes only through update, while one-off outcomes
 * such as like failures and following refresh results go out through a buffered effects channel.
 * Each feed has its own cursor and request-version counter; first-page loads bump the counter so
 * late responses from older first-page or load-more jobs are dropped. Follow and like actions
 * change the UI optimistically and mark the id as in flight, and while a follow is in flight,
 * reloads keep that user's local cards instead of the server's.
 */
package com.brivelix.community.impl.vm.community

import androidx.lifecycle.viewModelScope
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.community.impl.bean.event.CommunityFollowChangedEvent
import com.brivelix.community.impl.bean.event.CommunityNoteChangedEvent
import com.brivelix.community.impl.bean.response.CommunityBannerResp
import com.brivelix.community.impl.bean.response.CommunityFeedCursorResp
import com.brivelix.community.impl.bean.response.CommunityFeedItemResp
import com.brivelix.community.impl.bean.response.CommunityFeedResp
import com.brivelix.community.impl.domain.community.CommunityCertificationMapper
import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import com.brivelix.community.impl.domain.community.CommunityFeedMapper
import com.brivelix.community.impl.domain.community.CommunityFollowEntry
import com.brivelix.community.impl.domain.community.CommunityHomeBannerCardUi
import com.brivelix.community.impl.domain.community.CommunityHomeEffect
import com.brivelix.community.impl.domain.community.CommunityHomeTab
import com.brivelix.community.impl.domain.community.CommunityHomeUiState
import com.brivelix.community.impl.domain.community.CommunityMessageBadgeUiState
import com.brivelix.community.impl.domain.community.CommunityRecommendedFollowUi
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.domain.community.communityMessageBadgeUiState
import com.brivelix.community.impl.network.ApiException
import com.brivelix.community.impl.network.api.centerPubApiService
import com.brivelix.community.impl.network.handleException
import com.brivelix.community.impl.network.msg
import com.brivelix.community.impl.network.success
import com.brivelix.community.impl.repository.CommunityContentDataSource
import com.brivelix.community.impl.repository.CommunityContentRepository
import com.brivelix.community.impl.repository.CommunityFollowDataSource
import com.brivelix.community.impl.repository.CommunityFollowRepository
import com.brivelix.community.impl.repository.CommunityMessageBadgeDataSource
import com.brivelix.community.impl.repository.CommunityMessageBadgeRepository
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunitySession
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Each dependency defaults to the shared repositories or the session and can be replaced through
 * the constructor. currentUserIdProvider is called at every mapping rather than once, so cards
 * mapped later use the id current at that moment; the default prefers the id in the session's
 * userInfo and falls back to the session's userId.
 */
class CommunityHomeVM(
    private val dataSource: CommunityContentDataSource = CommunityContentRepository,
    internal val followDataSource: CommunityFollowDataSource = CommunityFollowRepository,
    private val messageBadgeDataSource: CommunityMessageBadgeDataSource = CommunityMessageBadgeRepository,
    private val feedMapper: CommunityFeedMapper = CommunityFeedMapper(),
    private val currentUserIdProvider: () -> Long? = {
        CommunitySession.user.userInfo?.id ?: CommunitySession.user.userId
    }
) : CommonViewModel() {

    // Single source of truth for the screen. It is internal, so other code in the module can read
    // and write it, and every change here goes through update, so concurrent coroutines apply
    // their copy functions to the latest value instead of overwriting each other.
    internal val _uiState = MutableStateFlow(CommunityHomeUiState())
    val uiState = _uiState.asStateFlow()

    // One-shot events for the UI. With BUFFERED capacity, trySend succeeds without suspending
    // while the buffer has room; when it is full, trySend fails and the event is dropped without
    // an exception. receiveAsFlow gives each event to a single collector, so two collectors would
    // split the events rather than both seeing them.
    internal val _effects = Channel<CommunityHomeEffect>(Channel.BUFFERED)
    val effects = _effects.receiveAsFlow()

    // Handles to the running request jobs. loadFirstPage and loadFollowingFirstPage cancel their
    // load-more job on every call but their first-page job only when forced, so a forced reload
    // wins over any request still in flight.
    private var feedJob: Job? = null
    private var loadMoreJob: Job? = null
    private var followingFeedJob: Job? = null
    private var followingLoadMoreJob: Job? = null
    // Cursor for the next recommend page, kept outside the UI state. It is non-null only when the
    // last page reported hasMore and carried a cursor that isValid accepts; loadMore reads it and
    // both recommend page loads overwrite it.
    private var nextCursor: CommunityFeedCursorResp? = null
    // Incremented by each loadFirstPage call; jobs capture the value at launch and drop their
    // result if it has changed. Example: first page A captures 3, a forced refresh makes it 4, and
    // A's late response sees 3 != 4 and returns without touching state.
    private var requestVersion = 0L
    // Same role for the following feed, incremented only by loadFollowingFirstPage.
    private var followingRequestVersion = 0L
    // Built from the last raw item of the latest following page and sent back to fetch the next
    // one; when it is null, paging of the following feed stops.
    private var followingNextCursor: CommunityFollowingFeedCursor? = null
    // markRecommendedRedDotRead adds an id here and refuses ids already present, so a second tap
    // on the same user sends no second request while the id stays in the set.
    internal val redDotRequestingUserIds = mutableSetOf<Long>()

    // Fetches the unread count for the message badge. A non-success response or a thrown error
    // keeps the badge already in state; both paths log and report the code through CommunityTrack
    // under the home scene.
    fun checkMessageBadge() {
        viewModelScope.launch {
            CommunityLog.i(
                TAG,
                "feature=community scene=home_message_badge_count_start"
            )
            try {
                val response = messageBadgeDataSource.getMessageBadgeCount()
                if (!response.success) {
                    CommunityLog.e(
                        TAG,
                        "Community home message badge count failed: code=${response.code}, msg=${response.msg}"
                    )
                    CommunityTrack.communityBadgeSyncFail("home", response.code)
                    return@launch
                }

                // response.data can be absent, so the count passed in may be null;
                // communityMessageBadgeUiState turns it into the badge state with its separate
                // display count.
                val badge = communityMessageBadgeUiState(response.data?.badgeCount)
                _uiState.update { it.copy(messageBadge = badge) }
                CommunityLog.i(
                    TAG,
                    "feature=community scene=home_message_badge_count_success " +
                            "badgeCount=${badge.badgeCount} displayCount=${badge.displayCount}"
                )
            } catch (error: CancellationException) {
                // Cancellation is rethrown so viewModelScope can finish the coroutine instead of
                // logging and tracking it as a failed request.
                throw error
            } catch (error: Throwable) {
                // toApiException keeps an ApiException as it is and converts any other Throwable
                // through handleException, so a code and msg exist for logging whatever failed.
                val apiError = error.toApiException()
                CommunityLog.e(
                    TAG,
                    "Community home message badge count failed: code=${apiError.code}, msg=${apiError.msg}"
                )
                CommunityTrack.communityBadgeSyncFail("home", apiError.code)
            }
        }
    }

    // Sets the hidden constant directly; a later successful checkMessageBadge replaces it again.
    fun hideMessageBadge() {
        _uiState.update { it.copy(messageBadge = CommunityMessageBadgeUiState.hidden) }
    }

    // Banners come from centerPubApiService, not the injected data source. Any failure, reported
    // or thrown, clears the list, so a failed reload leaves no previous banners on screen.
    fun loadBannerCards() {
        viewModelScope.launch {
            CommunityLog.i(TAG, "社区横幅请求开始")
            try {
                val response = centerPubApiService.getCommunityBannerList()
                if (response.success) {
                    // A null data list counts as empty; mapBannerCards then drops entries without
                    // an id or an image.
                    val banners = mapBannerCards(response.data.orEmpty())
                    _uiState.update { it.copy(banners = banners) }
                    CommunityLog.i(TAG, "社区横幅请求成功: count=${banners.size}")
                } else {
                    CommunityLog.e(
                        TAG,
                        "Community banner list failed: code=${response.code}, msg=${response.msg}"
                    )
                    _uiState.update { it.copy(banners = emptyList()) }
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                val apiError = error.toApiException()
                CommunityLog.e(
                    TAG,
                    "Community banner list failed: code=${apiError.code}, msg=${apiError.msg}"
                )
                _uiState.update { it.copy(banners = emptyList()) }
            }
        }
    }

    // Reloads the recommended-follow row. recommendedLoaded goes false synchronously before the
    // launch and back to true on both success and failure, so the UI can tell a pending load from
    // an empty result.
    fun loadRecommendedUsers() {
        _uiState.update { it.copy(recommendedLoaded = false) }
        viewModelScope.launch {
            CommunityLog.i(TAG, "社区推荐关注请求开始")
            try {
                val response = followDataSource.getRecommendedUsers()
                val users = response.list.orEmpty()
                    .mapNotNull { item ->
                        val userId = item.userId ?: return@mapNotNull null
                        // Invalid ids are filtered before MAX_RECOMMENDED_USERS is applied, so
                        // invalid entries early in the response do not use up the ten slots.
                        if (userId <= 0) return@mapNotNull null

                        // A red dot is kept only for a user already followed: hasRedDot true with
                        // hasFollow false maps to no dot. Nicknames are trimmed, and an avatar
                        // that is blank after trimming becomes null.
                        val hasFollow = item.hasFollow == true
                        CommunityRecommendedFollowUi(
                            userId,
                            item.nickname.orEmpty().trim(),
                            item.avatar.orEmpty().trim().ifEmpty { null },
                            hasFollow,
                            hasFollow && item.hasRedDot == true,
                            CommunityCertificationMapper.fromType(item.certType)
                        )
                    }
                    .take(MAX_RECOMMENDED_USERS)
                // After merging, every recommend-feed card whose author is in the new list takes
                // that user's hasFollow, so the row and the feed agree. Example: with user 42
                // followed in the merged list, each feed card with authorId 42 gets hasFollow
                // true, while cards by authors absent from the list keep their value.
                _uiState.update { state ->
                    // Users with a follow request in flight keep their current local state
                    val mergedUsers = users.map { response ->
                        if (state.followRequestingUserIds.contains(response.userId)) {
                            state.recommendedUsers.firstOrNull { it.userId == response.userId }
                                ?: response
                        } else {
                            response
                        }
                    }
                    val mergedUsersById = mergedUsers.associateBy { it.userId }
                    state.copy(
                        recommendedUsers = mergedUsers,
                        recommendedLoaded = true,
                        feed = state.feed.map { card ->
                            val followStatus = mergedUsersById[card.authorId]
                            if (followStatus != null) {
                                card.copy(hasFollow = followStatus.hasFollow)
                            } else {
                                card
                            }
                        }
                    )
                }
                CommunityLog.i(
                    TAG,
                    "社区推荐关注请求成功: count=${users.size}"
                )
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                val apiError = error.toApiException()
                CommunityLog.e(
                    TAG,
                    "Community recommended follow failed: code=${apiError.code} msg=${apiError.msg}"
                )
                // On failure the row is emptied but still marked loaded, ending its loading state.
                _uiState.update { it.copy(recommendedUsers = emptyList(), recommendedLoaded = true) }
            }
        }
    }

    // Loads the first recommend page and replaces the list. Without force, a call made while a
    // first page is loading is ignored; with force, the running first-page job is cancelled. The
    // load-more job is cancelled and the version bumped on every accepted call, so a page append
    // cannot land on the new list. pinReleaseScene is used only as the label tracked when a forced
    // reload drops a temp-pinned card.
    fun loadFirstPage(
        force: Boolean = false,
        pinReleaseScene: String = "refresh"
    ) {
        if (_uiState.value.isFeedLoading && !force) return
        if (force) feedJob?.cancel()
        loadMoreJob?.cancel()
        val version = ++requestVersion
        // Decided from the list as it is before the reload: a forced reload discards temp-pinned
        // cards, so a release is tracked only if one was present, and only once the reload
        // succeeds.
        val releaseTempPinnedCard = force && _uiState.value.feed.any { card -> card.isTempPinned }
        // Flags change synchronously, before the launch, so loadMore, which checks isFeedLoading,
        // refuses to start while this page is in flight.
        _uiState.update {
            it.copy(
                isFeedLoading = true,
                feedErrorCode = null,
                isLoadingMore = false,
                loadMoreErrorCode = null
            )
        }

        feedJob = viewModelScope.launch {
            CommunityLog.i(
                TAG,
                "社区信息流首屏请求开始: pageSize=$PAGE_SIZE"
            )
            try {
                // The follow-tab flag is fetched and applied before the feed request, so a
                // disabled tab moves the selection back to RECOMMEND even if the feed request
                // later fails.
                val followTabEnabled = loadFollowTabEnabledConfig()
                // A newer first-page request has replaced this one
                if (version != requestVersion) return@launch
                _uiState.update {
                    it.copy(
                        selectedTab = if (followTabEnabled) it.selectedTab
                        else CommunityHomeTab.RECOMMEND,
                        followTabEnabled = followTabEnabled
                    )
                }
                val response = dataSource.getFeedPage(pageSize = PAGE_SIZE)
                if (version != requestVersion) return@launch

                // Duplicate contentIds are removed, keeping the first occurrence. The author
                // follow map built next comes from these server cards and is pushed into the
                // recommended row below.
                val mappedCards = feedMapper.map(
                    response.list.orEmpty(),
                    currentUserIdProvider()
                ).distinctBy { card -> card.contentId }
                // If one author appears on several cards, toMap keeps the hasFollow of the last of
                // them.
                val followStatusByAuthorId = mappedCards
                    .mapNotNull { card -> card.authorId?.let { authorId -> authorId to card.hasFollow } }
                    .toMap()
                // The cursor is kept only when the server reports more pages and isValid can
                // derive request values from it. Example: hasMore true with a cursor whose noteId
                // and lastNoteId are both null or not positive gives nextCursor null, hasMore
                // false and the error log below, so paging stops instead of sending a broken
                // cursor.
                nextCursor = response.nextCursor?.takeIf { cursor ->
                    response.hasMore == true && isValid(cursor)
                }
                val hasMore = response.hasMore == true && nextCursor != null
                if (response.hasMore == true && nextCursor == null) {
                    CommunityLog.e(
                        TAG,
                        "Community feed first page missing valid next cursor"
                    )
                }

                if (releaseTempPinnedCard) {
                    CommunityTrack.publishTempPinRelease(pinReleaseScene)
                }

                // Cards by an author with a follow request in flight reuse the on-screen card with
                // the same contentId, so the optimistic hasFollow is not overwritten; a card new
                // to the list falls back to the server copy.
                _uiState.update { state ->
                    val feedCards = mappedCards.map { card ->
                        if (state.followRequestingUserIds.contains(card.authorId)) {
                            state.feed.firstOrNull { it.contentId == card.contentId } ?: card
                        } else {
                            card
                        }
                    }
                    // Without a forced reload, temporarily pinned cards stay on top
                    val protectedFeedCards = if (force) {
                        feedCards
                    } else {
                        (state.feed.filter { card -> card.isTempPinned } + feedCards)
                            .distinctBy { card -> card.contentId }
                    }
                    // Recommended users without a request in flight take hasFollow from this
                    // page's authors, mirroring how loadRecommendedUsers pushes its states into
                    // the feed; users who wrote none of these cards keep theirs.
                    state.copy(
                        selectedTab = if (followTabEnabled) {
                            state.selectedTab
                        } else {
                            CommunityHomeTab.RECOMMEND
                        },
                        followTabEnabled = followTabEnabled,
                        isFeedLoading = false,
                        feedLoaded = true,
                        feedErrorCode = null,
                        isLoadingMore = false,
                        loadMoreErrorCode = null,
                        feed = protectedFeedCards,
                        hasMore = hasMore,
                        recommendedUsers = state.recommendedUsers.map { card ->
                            if (state.followRequestingUserIds.contains(card.userId)) {
                                card
                            } else {
                                followStatusByAuthorId[card.userId]?.let { hasFollow ->
                                    card.copy(hasFollow = hasFollow)
                                } ?: card
                            }
                        }
                    )
                }
                CommunityLog.i(
                    TAG,
                    "社区信息流首屏请求成功: rawCount=${response.list.orEmpty().size} cardCount=${mappedCards.size} hasMore=$hasMore"
                )
            } catch (error: CancellationException) {
                // A cancelled job, such as one replaced by a forced reload, must not clear
                // isFeedLoading or set feedErrorCode, because the replacing request now owns those
                // flags.
                throw error
            } catch (error: Throwable) {
                // A failure from a replaced request is ignored so it cannot put an error over the
                // newer request's state. The existing feed list is kept; only the loading flag and
                // the error code change.
                if (version != requestVersion) return@launch
                val apiError = error.toApiException()
                CommunityLog.e(
                    TAG,
                    "Community feed first page failed: code=${apiError.code} msg=${apiError.msg}"
                )
                _uiState.update { it.copy(isFeedLoading = false, feedErrorCode = apiError.code) }
            }
        }
    }

    // Returns the server's follow-tab flag, or false when the config has no value or the request
    // fails, so the following tab stays hidden unless the server explicitly enables it.
    private suspend fun loadFollowTabEnabledConfig(): Boolean {
        try {
            val enabled = dataSource.getBaseConfigFollowTabEnabled()
            if (enabled != null) return enabled
            CommunityLog.e(
                TAG,
                "Community base config missing valid follow tab value"
            )
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            val apiError = error.toApiException()
            CommunityLog.e(
                TAG,
                "Community base config failed: code=${apiError.code} msg=${apiError.msg}"
            )
        }
        return false
    }

    // Retry always forces, cancelling any running first-page job, and a dropped temp-pinned card
    // is tracked under the reload scene.
    fun retryFeed() = loadFirstPage(force = true, pinReleaseScene = "reload")

    // Appends the next recommend page. Returns false without a request while any recommend load
    // runs or no page remains, and true as soon as the request is launched, not when it succeeds.
    // A missing or unusable cursor sets hasMore false so the UI stops asking.
    fun loadMore(): Boolean {
        val snapshot = _uiState.value
        if (snapshot.isFeedLoading || snapshot.isLoadingMore || !snapshot.hasMore) return false
        val cursor = nextCursor?.takeIf { isValid(it) } ?: run {
            CommunityLog.e(
                TAG,
                "Community feed load more skipped: missing valid cursor"
            )
            _uiState.update { it.copy(hasMore = false) }
            return false
        }
        // The request sends the formatted publish time and the positive note id, each taken from
        // the primary cursor field or its last* fallback.
        val publishTime = requestPublishTime(cursor)
        val noteId = requestNoteId(cursor)
        if (publishTime == null || noteId == null) {
            CommunityLog.e(
                TAG,
                "Community feed load more skipped: invalid cursor"
            )
            _uiState.update { it.copy(hasMore = false) }
            return false
        }

        // Captured without incrementing: only a later first-page load makes this append stale.
        val version = requestVersion
        _uiState.update { it.copy(isLoadingMore = true, loadMoreErrorCode = null) }
        loadMoreJob = viewModelScope.launch {
            CommunityLog.i(
                TAG,
                "社区信息流加载更多请求开始: pageSize=$PAGE_SIZE"
            )
            // runCatching also catches cancellation, so onFailure rethrows it before any state is
            // touched.
            runCatching {
                dataSource.getFeedPage(publishTime, noteId, PAGE_SIZE)
            }.onSuccess { response ->
                if (version != requestVersion) return@launch
                // Appended cards are not deduplicated among themselves here; the merge below
                // removes any contentId already in the feed or repeated in the page, keeping the
                // earlier card.
                val appendedCards = feedMapper.map(
                    response.list.orEmpty(),
                    currentUserIdProvider()
                )
                val followStatusByAuthorId = appendedCards
                    .mapNotNull { card -> card.authorId?.let { authorId -> authorId to card.hasFollow } }
                    .toMap()
                nextCursor = response.nextCursor?.takeIf { cursor ->
                    response.hasMore == true && isValid(cursor)
                }
                val hasMore = response.hasMore == true && nextCursor != null
                if (response.hasMore == true && nextCursor == null) {
                    CommunityLog.e(
                        TAG,
                        "Community feed load more missing valid next cursor"
                    )
                }
                _uiState.update { state ->
                    val appendedFeedCards = appendedCards.map { card ->
                        if (state.followRequestingUserIds.contains(card.authorId)) {
                            state.feed.firstOrNull { it.contentId == card.contentId } ?: card
                        } else {
                            card
                        }
                    }
                    state.copy(
                        isLoadingMore = false,
                        feed = (state.feed + appendedFeedCards).distinctBy { card -> card.contentId },
                        hasMore = hasMore,
                        recommendedUsers = state.recommendedUsers.map { card ->
                            if (state.followRequestingUserIds.contains(card.userId)) {
                                card
                            } else {
                                followStatusByAuthorId[card.userId]?.let { hasFollow ->
                                    card.copy(hasFollow = hasFollow)
                                } ?: card
                            }
                        }
                    )
                }
                CommunityLog.i(
                    TAG,
                    "社区信息流加载更多请求成功: rawCount=${response.list.orEmpty().size}, cardCount=${appendedCards.size}, hasMore=$hasMore"
                )
            }.onFailure { error ->
                if (error is CancellationException) throw error
                if (version != requestVersion) return@launch
                val apiError = error.toApiException()
                CommunityLog.e(
                    TAG,
                    "Community feed load more failed: code=${apiError.code}, msg=${apiError.msg}"
                )
                // A failed append clears only isLoadingMore; hasMore and nextCursor stay, so the
                // next loadMore call retries the same cursor.
                _uiState.update { it.copy(isLoadingMore = false) }
            }
        }
        return true
    }

    // Loads the first following-feed page. isRefresh is true only for a forced reload over a list
    // that loaded without error; then the outcome is also sent as an effect and a failure keeps
    // the old list with no error code, while an initial load or a reload after an error shows
    // failure through followingErrorCode. Returns false only when a non-forced call finds a load
    // running.
    fun loadFollowingFirstPage(force: Boolean = false): Boolean {
        val snapshot = _uiState.value
        if (snapshot.isFollowingLoading && !force) return false
        if (force) followingFeedJob?.cancel()
        followingLoadMoreJob?.cancel()
        val version = ++followingRequestVersion
        val isRefresh = force && snapshot.hasLoadedFollowingFeed && snapshot.followingErrorCode == null
        // Ids shown before the reload, captured now so the new-card count compares against the
        // list the user actually saw.
        val previousIds = snapshot.followingFeed.map { it.contentId }.toMutableSet()
        _uiState.update {
            it.copy(
                isFollowingLoading = true,
                followingErrorCode = null,
                isFollowingLoadingMore = false,
                followingLoadMoreErrorCode = null
            )
        }

        followingFeedJob = viewModelScope.launch {
            CommunityLog.i(
                TAG,
                "社区关注流首屏请求开始: pageSize=$FOLLOWING_PAGE_SIZE"
            )
            try {
                val response = dataSource.getFollowNotePage(pageSize = FOLLOWING_PAGE_SIZE)
                if (version != followingRequestVersion) return@launch
                val rawItems = response.list.orEmpty()
                val cards = feedMapper.mapFollowing(
                    rawItems,
                    currentUserIdProvider()
                ).distinctBy { it.contentId }
                // The cursor comes from the last raw item rather than the last mapped card, so
                // items the mapper drops still advance paging.
                followingNextCursor = rawItems.lastOrNull()?.toFollowingFeedCursor()
                // Example: with hasMore null, a page of 20 raw items and a valid cursor gives
                // true, while 15 items gives false; with hasMore true, an empty page or a last
                // item that yields no cursor still gives false.
                val hasMore = response.resolveFollowingHasMore(rawItems, followingNextCursor)
                // followingPageNo restarts at FIRST_PAGE_NO, and followingTotal is the count of
                // distinct cards held locally, not a server total.
                _uiState.update {
                    it.copy(
                        followingFeed = cards,
                        hasLoadedFollowingFeed = true,
                        isFollowingLoading = false,
                        followingErrorCode = null,
                        isFollowingLoadingMore = false,
                        followingLoadMoreErrorCode = null,
                        followingPageNo = FIRST_PAGE_NO,
                        followingHasMore = hasMore,
                        followingTotal = cards.size.toLong()
                    )
                }
                if (isRefresh) {
                    // Number of cards that were not shown before the refresh
                    val newCount = cards.count { it.contentId !in previousIds }
                    // Example: before {1, 2, 3} and after {2, 3, 4, 5} gives 2. trySend does not
                    // suspend, so the effect is dropped if the buffer is full.
                    _effects.trySend(CommunityHomeEffect.FollowingRefreshSucceeded(newCount))
                }
                CommunityLog.i(
                    TAG,
                    "社区关注流首屏请求成功: rawCount=${rawItems.size} cardCount=${cards.size} hasMore=$hasMore"
                )
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                if (version != followingRequestVersion) return@launch
                val apiError = error.toApiException()
                CommunityLog.e(
                    TAG,
                    "Community following feed first page failed: refresh=$isRefresh code=${apiError.code} msg=${apiError.msg}"
                )
                // hasLoadedFollowingFeed is set even on failure, so selectTab will not start
                // another load by itself; only a failed initial load is stored as an error code.
                _uiState.update {
                    it.copy(
                        hasLoadedFollowingFeed = true,
                        isFollowingLoading = false,
                        followingErrorCode = if (isRefresh) null else apiError.code
                    )
                }
                if (isRefresh) {
                    _effects.trySend(CommunityHomeEffect.FollowingRefreshFailed(apiError.code))
                }
            }
        }
        return true
    }

    // Appends the next following page using the stored cursor's publish time, author id and note
    // id. Same return contract as loadMore: false when nothing is launched, true once the request
    // starts.
    fun loadFollowingMore(): Boolean {
        val snapshot = _uiState.value
        if (
            snapshot.isFollowingLoading ||
            snapshot.isFollowingLoadingMore ||
            !snapshot.followingHasMore
        ) {
            return false
        }

        val cursor = followingNextCursor?.takeIf { isValid(it) } ?: run {
            CommunityLog.e(
                TAG,
                "Community following feed load more skipped: missing valid cursor"
            )
            _uiState.update { it.copy(followingHasMore = false) }
            return false
        }

        // pageNo is computed now but written to state only when the page arrives, so a failed
        // request leaves the counter unchanged for the retry.
        val pageNo = snapshot.followingPageNo + 1
        val version = followingRequestVersion
        _uiState.update { it.copy(isFollowingLoadingMore = true, followingLoadMoreErrorCode = null) }
        followingLoadMoreJob = viewModelScope.launch {
            CommunityLog.i(
                TAG,
                "社区关注流加载更多请求开始: pageNo=$pageNo, pageSize=$FOLLOWING_PAGE_SIZE"
            )
            runCatching {
                dataSource.getFollowNotePage(
                    cursor.publishTime,
                    cursor.userId,
                    cursor.noteId,
                    FOLLOWING_PAGE_SIZE
                )
            }.onSuccess { response ->
                if (version != followingRequestVersion) return@launch
                val rawItems = response.list.orEmpty()
                // The stored cursor is replaced even with null; in that case
                // resolveFollowingHasMore returns false and paging stops.
                val nextFollowingCursor = rawItems.lastOrNull()?.toFollowingFeedCursor()
                followingNextCursor = nextFollowingCursor
                val appendedCards = feedMapper.mapFollowing(
                    rawItems,
                    currentUserIdProvider()
                )
                if (
                    response.hasMore == true &&
                    (nextFollowingCursor == null || !isValid(nextFollowingCursor))
                ) {
                    CommunityLog.e(
                        TAG,
                        "Community following feed load more missing valid next cursor"
                    )
                }
                val hasMore = response.resolveFollowingHasMore(rawItems, nextFollowingCursor)
                _uiState.update { state ->
                    val mergedFeed = (state.followingFeed + appendedCards).distinctBy { it.contentId }
                    state.copy(
                        isFollowingLoadingMore = false,
                        followingFeed = mergedFeed,
                        followingPageNo = pageNo,
                        followingHasMore = hasMore,
                        followingTotal = mergedFeed.size.toLong()
                    )
                }
                CommunityLog.i(
                    TAG,
                    "社区关注流加载更多请求成功: rawCount=${rawItems.size}, cardCount=${appendedCards.size}, hasMore=$hasMore"
                )
            }.onFailure { error ->
                if (error is CancellationException) throw error
                if (version != followingRequestVersion) return@launch
                val apiError = error.toApiException()
                CommunityLog.e(
                    TAG,
                    "Community following feed load more failed: code=${apiError.code}, msg=${apiError.msg}"
                )
                // A failed append here records followingLoadMoreErrorCode; the cursor and
                // followingHasMore are unchanged, so a retry uses the same cursor.
                _uiState.update {
                    it.copy(
                        isFollowingLoadingMore = false,
                        followingLoadMoreErrorCode = apiError.code
                    )
                }
            }
        }
        return true
    }

    // Switching to FOLLOWING is refused while the follow tab is disabled. The first visit to
    // FOLLOWING starts the page load if none has finished or is running; later visits reuse the
    // list.
    fun selectTab(tab: CommunityHomeTab) {
        val snapshot = _uiState.value
        if (tab == CommunityHomeTab.FOLLOWING && !snapshot.followTabEnabled) return
        _uiState.update { it.copy(selectedTab = tab) }
        CommunityLog.i(TAG, "社区首页标签切换: tab=$tab")
        if (
            tab == CommunityHomeTab.FOLLOWING &&
            !snapshot.hasLoadedFollowingFeed &&
            !snapshot.isFollowingLoading
        ) {
            loadFollowingFirstPage(force = false)
        }
    }

    // Both wrappers go through setFollowed; the result tells whether a request was started, and
    // false means nothing changed.
    fun followUser(
        targetUserId: Long,
        entry: CommunityFollowEntry,
        contentId: Long? = null
    ): Boolean = setFollowed(
        targetUserId = targetUserId,
        followed = true,
        entry = entry,
        contentId = contentId
    )

    fun unfollowUser(
        targetUserId: Long,
        entry: CommunityFollowEntry,
        contentId: Long? = null
    ): Boolean = setFollowed(
        targetUserId = targetUserId,
        followed = false,
        entry = entry,
        contentId = contentId
    )

    // Applies a follow change reported from outside this screen. It is ignored, returning false,
    // for a non-positive id, for a user with a local follow request in flight, whose optimistic
    // state wins, and for a user who appears in none of the three lists.
    fun applyFollowChanged(event: CommunityFollowChangedEvent): Boolean {
        val snapshot = _uiState.value
        if (
            event.targetUserId <= 0 ||
            snapshot.followRequestingUserIds.contains(event.targetUserId) ||
            (
                    snapshot.recommendedUsers.none { it.userId == event.targetUserId } &&
                            snapshot.feed.none { it.authorId == event.targetUserId } &&
                            snapshot.followingFeed.none { it.authorId == event.targetUserId }
                    )
        ) {
            return false
        }

        // An unfollow removes the author's cards from the following feed
        val removedFollowingCount = if (event.followed) {
            0
        } else {
            // Example: followingTotal 12 with three cards by the user becomes 9; coerceAtLeast
            // keeps the total at zero or above if it is already smaller than the number of cards
            // removed.
            snapshot.followingFeed.count { it.authorId == event.targetUserId }
        }
        _uiState.update { state ->
            withFollowState(
                state = state,
                targetUserId = event.targetUserId,
                followed = event.followed
            ).let { updatedState ->
                if (removedFollowingCount == 0) {
                    updatedState
                } else {
                    updatedState.copy(
                        followingFeed = updatedState.followingFeed
                            .filterNot { card -> card.authorId == event.targetUserId },
                        followingTotal = (
                                updatedState.followingTotal - removedFollowingCount
                                ).coerceAtLeast(0L)
                    )
                }
            }
        }
        return true
    }

    // Clears the dot on a recommended user's card right away, then launches the read request.
    // Returns false when the user is not in the row, has no dot, or already has a request in
    // progress; restoreRecommendedRedDot can put the dot back.
    fun markRecommendedRedDotRead(targetUserId: Long): Boolean {
        val card = _uiState.value.recommendedUsers.firstOrNull { it.userId == targetUserId }
            ?: return false
        if (!card.hasRedDot || !redDotRequestingUserIds.add(targetUserId)) return false

        _uiState.update { state ->
            state.copy(
                recommendedUsers = state.recommendedUsers.map { current ->
                    if (current.userId == targetUserId) {
                        current.copy(hasRedDot = false)
                    } else {
                        current
                    }
                }
            )
        }
        viewModelScope.launch {
            CommunityHomeVMMarkRecommendedRedDotRead(targetUserId, this@CommunityHomeVM)()
        }
        return true
    }

    // Puts the card first in the recommend feed and removes any other card with the same
    // contentId; the following feed is left alone.
    fun pinPublishedCard(card: CommunityFeedCardUi) {
        _uiState.update { state ->
            state.copy(feed = listOf(card) + state.feed.filterNot { it.contentId == card.contentId })
        }
    }

    // Toggles a like optimistically. The card is looked up in the list of the selected tab, but
    // updateCard applies the change to every card with that id in both lists. Returns false when
    // the card is missing, likes are disabled on it, or a like for the note is still running.
    fun toggleLike(noteId: Long): Boolean {
        val snapshot = _uiState.value
        val card = (
                if (snapshot.selectedTab == CommunityHomeTab.FOLLOWING) {
                    snapshot.followingFeed
                } else {
                    snapshot.feed
                }
                ).firstOrNull { it.contentId == noteId } ?: return false
        if (!card.likeEnabled || snapshot.likeRequestingNoteIds.contains(noteId)) return false
        val targetLiked = !card.isLiked

        _uiState.update { state ->
            state.copy(likeRequestingNoteIds = state.likeRequestingNoteIds + noteId)
        }
        updateCard(noteId) { current -> toLikePreview(current, targetLiked) }

        // The outer try/finally releases the note's lock even on cancellation or when the cooldown
        // delay is interrupted.
        viewModelScope.launch {
            try {
                try {
                    dataSource.setLiked(noteId, targetLiked)
                    // After the server accepts, the card is calibrated against the note detail so
                    // the count shown comes from the server rather than the local estimate.
                    calibrateLike(noteId, targetLiked)
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Throwable) {
                    // Rolls back to the isLiked and likeCount captured before the toggle, instead
                    // of applying the reverse delta.
                    updateCard(noteId) { current ->
                        current.copy(
                            isLiked = card.isLiked,
                            likeCount = card.likeCount
                        )
                    }
                    val apiError = error.toApiException()
                    CommunityLog.e(
                        TAG,
                        "Community feed like failed: noteId=$noteId targetLiked=$targetLiked code=${apiError.code} msg=${apiError.msg}"
                    )
                    _effects.trySend(
                        CommunityHomeEffect.LikeFailed(
                            noteId,
                            apiError.code
                        )
                    )
                    when (apiError.code) {
                        // A not-likeable error reloads the note detail, which may replace or
                        // remove the card.
                        CONTENT_NOT_LIKEABLE_CODE -> refreshAfterUnavailableLike(noteId)
                        // The note stays locked for a cooldown before it can be liked again
                        LIKE_TOO_FREQUENT_CODE -> delay(LIKE_COOLDOWN_MS)
                    }
                }
            } finally {
                _uiState.update { state ->
                    state.copy(likeRequestingNoteIds = state.likeRequestingNoteIds - noteId)
                }
            }
        }
        return true
    }

    // Applies changes made to a note elsewhere. A resubmitted note is removed by its source id and
    // the feed force-reloaded. Like and comment counts are clamped at zero, and a null like count
    // keeps the current count. Inaccessible and off-shelf notes are only logged and their cards
    // stay.
    fun onNoteChanged(event: CommunityNoteChangedEvent) {
        when (event) {
            is CommunityNoteChangedEvent.ResubmitSucceeded -> {
                removeCard(event.sourceNoteId)
                loadFirstPage(force = true)
            }

            is CommunityNoteChangedEvent.DeleteSucceeded -> removeCard(event.noteId)

            is CommunityNoteChangedEvent.LikeChanged -> updateCard(event.noteId) { current ->
                current.copy(
                    isLiked = event.liked,
                    likeCount = event.likeCount?.coerceAtLeast(0L) ?: current.likeCount
                )
            }

            is CommunityNoteChangedEvent.CommentCountChanged -> updateCard(event.noteId) { current ->
                current.copy(commentCount = event.commentCount.coerceAtLeast(0L))
            }

            is CommunityNoteChangedEvent.Inaccessible,
            is CommunityNoteChangedEvent.OffShelf -> keepCardUnchanged(
                noteId = event.noteId,
                event = event
            )
        }
    }

    // Replaces the card with the server's copy after a like, keeping tagType, hasFollow and
    // showFollowButton from the local card, and emits LikeChanged with the server's values. A
    // detail that maps to null, or a content-not-found error, removes the card and emits
    // Inaccessible; any other error still emits LikeChanged with the intended liked value and a
    // null count, since the real count is unknown.
    private suspend fun calibrateLike(noteId: Long, targetLiked: Boolean) {
        try {
            val response = dataSource.getDetail(noteId)
            val outcome = feedMapper.map(response, currentUserIdProvider())
            if (outcome == null) {
                removeCard(noteId)
                _effects.trySend(
                    CommunityHomeEffect.NoteChanged(
                        CommunityNoteChangedEvent.Inaccessible(noteId)
                    )
                )
                return
            }

            updateCard(noteId) { previous ->
                outcome.copy(
                    tagType = previous.tagType,
                    hasFollow = previous.hasFollow,
                    showFollowButton = previous.showFollowButton
                )
            }
            _effects.trySend(
                CommunityHomeEffect.NoteChanged(
                    CommunityNoteChangedEvent.LikeChanged(
                        noteId = noteId,
                        liked = outcome.isLiked,
                        likeCount = outcome.likeCount
                    )
                )
            )
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            val apiError = error.toApiException()
            CommunityLog.e(
                TAG,
                "Community feed like calibration failed: noteId=$noteId code=${apiError.code} msg=${apiError.msg}"
            )
            if (apiError.code == CONTENT_NOT_FOUND_CODE) {
                removeCard(noteId)
                _effects.trySend(
                    CommunityHomeEffect.NoteChanged(
                        CommunityNoteChangedEvent.Inaccessible(noteId)
                    )
                )
            } else {
                _effects.trySend(
                    CommunityHomeEffect.NoteChanged(
                        CommunityNoteChangedEvent.LikeChanged(
                            noteId = noteId,
                            liked = targetLiked,
                            likeCount = null
                        )
                    )
                )
            }
        }
    }

    // Same detail reload as calibrateLike, run after a not-likeable error, but it sends no
    // LikeChanged effect, and errors other than content-not-found are only logged.
    private suspend fun refreshAfterUnavailableLike(noteId: Long) {
        try {
            val response = dataSource.getDetail(noteId)
            val outcome = feedMapper.map(response, currentUserIdProvider())
            if (outcome == null) {
                removeCard(noteId)
                _effects.trySend(
                    CommunityHomeEffect.NoteChanged(
                        CommunityNoteChangedEvent.Inaccessible(noteId)
                    )
                )
                return
            }

            updateCard(noteId) { previous ->
                outcome.copy(
                    tagType = previous.tagType,
                    hasFollow = previous.hasFollow,
                    showFollowButton = previous.showFollowButton
                )
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            val apiError = error.toApiException()
            CommunityLog.e(
                TAG,
                "Community feed unavailable like refresh failed: noteId=$noteId code=${apiError.code} msg=${apiError.msg}"
            )
            if (apiError.code == CONTENT_NOT_FOUND_CODE) {
                removeCard(noteId)
                _effects.trySend(
                    CommunityHomeEffect.NoteChanged(
                        CommunityNoteChangedEvent.Inaccessible(noteId)
                    )
                )
            }
        }
    }

    // Shared follow and unfollow path. The current state is read from the recommended row first,
    // then the recommend feed, then the following feed; a user found in none returns false, as
    // does a request that would change nothing. The optimistic change and the in-flight mark go in
    // one update, so no reload sees one without the other.
    private fun setFollowed(
        targetUserId: Long,
        followed: Boolean,
        entry: CommunityFollowEntry,
        contentId: Long?
    ): Boolean {
        val snapshot = _uiState.value
        if (
            targetUserId <= 0 ||
            snapshot.followRequestingUserIds.contains(targetUserId)
        ) {
            return false
        }

        val currentFollowed = snapshot.recommendedUsers
            .firstOrNull { it.userId == targetUserId }
            ?.hasFollow
            ?: snapshot.feed.firstOrNull { it.authorId == targetUserId }?.hasFollow
            ?: snapshot.followingFeed.firstOrNull { it.authorId == targetUserId }?.hasFollow
            ?: return false
        if (currentFollowed == followed) return false

        _uiState.update { state ->
            withFollowState(
                state = state,
                targetUserId = targetUserId,
                followed = followed
            ).copy(
                followRequestingUserIds = state.followRequestingUserIds + targetUserId
            )
        }

        viewModelScope.launch {
            // The snapshot taken before the optimistic change is passed along, so the request code
            // has the pre-change state of every list.
            applySetFollowed(followed, entry, targetUserId, contentId, snapshot)
        }
        return true
    }

    // Reloads the following feed after a follow succeeds, but only if that feed has been loaded or
    // its tab is selected; otherwise the first visit to the tab loads it anyway. entry and
    // contentId are only logged.
    internal fun refreshFollowingAfterFollowSuccess(
        targetUserId: Long,
        entry: CommunityFollowEntry,
        contentId: Long?
    ) {
        val snapshot = _uiState.value
        if (!snapshot.hasLoadedFollowingFeed && snapshot.selectedTab != CommunityHomeTab.FOLLOWING) {
            return
        }

        CommunityLog.i(
            TAG,
            "社区关注成功后刷新关注流: entry=$entry targetUserId=$targetUserId contentId=$contentId"
        )
        loadFollowingFirstPage(force = true)
    }

    // Puts back one user's cards as they were in before. Recommended users match by user id and
    // feed cards by contentId; a card not present in before, such as one loaded since, keeps its
    // current value. Cards of other users are untouched, so changes made to them meanwhile
    // survive.
    internal fun restoreFollowSnapshot(before: CommunityHomeUiState, targetUserId: Long) {
        _uiState.update { state ->
            state.copy(
                recommendedUsers = state.recommendedUsers.map { card ->
                    if (card.userId == targetUserId) {
                        before.recommendedUsers.firstOrNull { it.userId == targetUserId } ?: card
                    } else {
                        card
                    }
                },
                feed = state.feed.map { card ->
                    if (card.authorId == targetUserId) {
                        before.feed.firstOrNull { it.contentId == card.contentId } ?: card
                    } else {
                        card
                    }
                },
                followingFeed = state.followingFeed.map { card ->
                    if (card.authorId == targetUserId) {
                        before.followingFeed.firstOrNull { it.contentId == card.contentId } ?: card
                    } else {
                        card
                    }
                }
            )
        }
    }

    // The dot comes back only while the user is still followed, matching the rule elsewhere that
    // an unfollowed user never shows one.
    internal fun restoreRecommendedRedDot(targetUserId: Long) {
        _uiState.update { state ->
            state.copy(
                recommendedUsers = state.recommendedUsers.map { card ->
                    if (card.userId == targetUserId && card.hasFollow) {
                        card.copy(hasRedDot = true)
                    } else {
                        card
                    }
                }
            )
        }
    }

    // Sets hasFollow for the user across all three lists; unfollowing also clears the recommended
    // red dot, while following leaves it as it was.
    private fun withFollowState(
        state: CommunityHomeUiState,
        targetUserId: Long,
        followed: Boolean
    ): CommunityHomeUiState = state.copy(
        recommendedUsers = state.recommendedUsers.map { card ->
            if (card.userId == targetUserId) {
                card.copy(
                    hasFollow = followed,
                    hasRedDot = if (followed) card.hasRedDot else false
                )
            } else {
                card
            }
        },
        feed = state.feed.map { card ->
            if (card.authorId == targetUserId) {
                card.copy(hasFollow = followed)
            } else {
                card
            }
        },
        followingFeed = state.followingFeed.map { card ->
            if (card.authorId == targetUserId) {
                card.copy(hasFollow = followed)
            } else {
                card
            }
        }
    )

    // Applies transform to every card with noteId in both feeds, since the same note can appear in
    // each.
    private fun updateCard(noteId: Long, transform: (CommunityFeedCardUi) -> CommunityFeedCardUi) {
        _uiState.update { state ->
            state.copy(
                feed = state.feed.map { current ->
                    if (current.contentId == noteId) transform(current) else current
                },
                followingFeed = state.followingFeed.map { current ->
                    if (current.contentId == noteId) transform(current) else current
                }
            )
        }
    }

    // Computes the optimistic count. Example: liking an unliked card with 7 likes gives 8;
    // unliking a liked card with 0 gives -1, clamped to 0; a target equal to the current state
    // leaves the count unchanged.
    private fun toLikePreview(
        card: CommunityFeedCardUi,
        targetLiked: Boolean
    ): CommunityFeedCardUi {
        val nextCount = when {
            targetLiked && !card.isLiked -> card.likeCount + 1
            !targetLiked && card.isLiked -> card.likeCount - 1
            else -> card.likeCount
        }.coerceAtLeast(0)
        return card.copy(
            isLiked = targetLiked,
            likeCount = nextCount
        )
    }

    private fun removeCard(noteId: Long) {
        _uiState.update { state ->
            state.copy(
                feed = state.feed.filterNot { it.contentId == noteId },
                followingFeed = state.followingFeed.filterNot { it.contentId == noteId }
            )
        }
    }

    // Only logs; the feeds are left as they are for these events.
    private fun keepCardUnchanged(noteId: Long, event: CommunityNoteChangedEvent) {
        CommunityLog.i(
            TAG,
            "社区首页收到详情状态同步，保持推荐流不变: noteId=$noteId event=${event::class.simpleName}"
        )
    }

    // A cursor is usable when both a publish time and a positive note id can be derived, from the
    // primary fields or their last* fallbacks.
    private fun isValid(cursor: CommunityFeedCursorResp): Boolean =
        requestPublishTime(cursor) != null && requestNoteId(cursor) != null

    // A non-blank time that no pattern parses is still returned trimmed, so this is null only when
    // both times are null or blank.
    private fun requestPublishTime(cursor: CommunityFeedCursorResp): String? =
        formatCursorPublishTime(cursor.publishTime) ?: formatCursorPublishTime(cursor.lastPublishTime)

    // Example: noteId 0 and lastNoteId 55 gives 55; both null or not positive gives null.
    private fun requestNoteId(cursor: CommunityFeedCursorResp): Long? =
        cursor.noteId?.takeIf { it > 0L } ?: cursor.lastNoteId?.takeIf { it > 0L }

    // Returns null if the time, a positive author id or a positive note id is missing; the time is
    // sent as epoch milliseconds when parseable, otherwise as the trimmed raw text.
    private fun CommunityFeedItemResp.toFollowingFeedCursor(): CommunityFollowingFeedCursor? {
        val publishTime = requestPublishTimeMillis(this.publishTime) ?: return null
        val authorId = author?.userId?.takeIf { it > 0L } ?: return null
        val noteId = this.noteId?.takeIf { it > 0L } ?: return null
        return CommunityFollowingFeedCursor(publishTime, authorId, noteId)
    }

    // Without a server flag, a full page implies there may be more
    private fun CommunityFeedResp.resolveFollowingHasMore(
        rawItems: List<CommunityFeedItemResp>,
        cursor: CommunityFollowingFeedCursor?
    ): Boolean =
        (hasMore ?: (rawItems.size >= FOLLOWING_PAGE_SIZE)) &&
                rawItems.isNotEmpty() &&
                cursor != null && isValid(cursor)

    // Accepts a following cursor only with a non-blank time and positive author and note ids.
    private fun isValid(cursor: CommunityFollowingFeedCursor): Boolean =
        cursor.publishTime.isNotBlank() &&
                cursor.userId > 0L &&
                cursor.noteId > 0L

    // Example: "1700000000" becomes "1700000000000", an ISO string with an offset becomes its
    // epoch milliseconds, and unparseable text is kept trimmed.
    private fun requestPublishTimeMillis(rawTime: String?): String? {
        val trimmed = rawTime?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        return parseCursorPublishTimeMillis(trimmed)?.toString() ?: trimmed
    }

    // Numeric or parseable times are rewritten in CURSOR_TIME_PATTERN in the device's default
    // zone. Creating a new formatter on each call means no SimpleDateFormat instance is shared
    // between threads.
    private fun formatCursorPublishTime(rawTime: String?): String? {
        val trimmed = rawTime?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        val timestampMillis = parseCursorPublishTimeMillis(trimmed) ?: return trimmed
        return SimpleDateFormat(CURSOR_TIME_PATTERN, Locale.CHINA).apply {
            timeZone = TimeZone.getDefault()
        }.format(Date(timestampMillis))
    }

    // Example: "1700000000" has 10 digits and becomes 1700000000000 ms; a 13-digit value is used
    // as is. Zero, negative or non-numeric text falls through to the patterns.
    private fun parseCursorPublishTimeMillis(rawTime: String): Long? {
        // Numeric values with fewer than 13 digits are treated as seconds
        rawTime.toLongOrNull()?.takeIf { it > 0L }?.let { timestamp ->
            return if (rawTime.length >= 13) {
                timestamp
            } else {
                TimeUnit.SECONDS.toMillis(timestamp)
            }
        }

        // Patterns are tried in order and the first that parses wins. DateFormat.parse(String) may
        // stop before the end of the text, so the offset and millisecond patterns come before the
        // shorter ones, which would otherwise match a prefix and drop the rest.
        for (pattern in CURSOR_INPUT_TIME_PATTERNS) {
            val date = try {
                SimpleDateFormat(pattern, Locale.US).apply {
                    isLenient = false
                    // Non-lenient parsing rejects out-of-range fields, and patterns without an
                    // offset are read in the device's default zone, the same zone
                    // formatCursorPublishTime writes in.
                    timeZone = TimeZone.getDefault()
                }.parse(rawTime)
            } catch (e: ParseException) {
                continue
            }
            return date?.time
        }

        return null
    }

    internal fun Throwable.toApiException(): ApiException =
        if (this is ApiException) this else handleException(this)

    companion object {
        private const val TAG = "CommunityHomeVM"
        // Recommend page size; the following feed uses FOLLOWING_PAGE_SIZE, which also decides the
        // full-page hasMore inference when the server sends no flag.
        private const val PAGE_SIZE = 10
        private const val FOLLOWING_PAGE_SIZE = 20
        private const val FIRST_PAGE_NO = 1
        private const val MAX_RECOMMENDED_USERS = 10
        // Compared against ApiException.code in toggleLike, calibrateLike and
        // refreshAfterUnavailableLike to choose the follow-up after a failed like or detail
        // request.
        private const val LIKE_TOO_FREQUENT_CODE = 1050006001
        private const val CONTENT_NOT_LIKEABLE_CODE = 1050006000
        private const val CONTENT_NOT_FOUND_CODE = 1050000000
        // How long the note stays in likeRequestingNoteIds after a too-frequent error before the
        // finally block releases it.
        private const val LIKE_COOLDOWN_MS = 2_000L
        private const val CURSOR_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"
        private val CURSOR_INPUT_TIME_PATTERNS = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss",
            CURSOR_TIME_PATTERN,
            "yyyy-MM-dd HH:mm"
        )

        // Drops banners with a null id or a blank image URL. The id becomes a string; title, image
        // URL and jump URL are trimmed with null turned into empty, the two type fields pass
        // through unchanged, and targetId is trimmed but stays null when absent.
        internal fun mapBannerCards(banners: List<CommunityBannerResp>): List<CommunityHomeBannerCardUi> =
            banners.mapNotNull { response ->
                val id = response.id ?: return@mapNotNull null
                val imageUrl = response.imageUrl?.trim().orEmpty()
                if (imageUrl.isBlank()) return@mapNotNull null

                CommunityHomeBannerCardUi(
                    id.toString(),
                    response.title?.trim().orEmpty(),
                    imageUrl,
                    response.jumpUrl?.trim().orEmpty(),
                    response.jumpType,
                    response.nativePageType,
                    response.targetId?.trim()
                )
            }
    }
}
