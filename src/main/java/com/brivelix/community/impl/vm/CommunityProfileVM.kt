/*
 * Backs a community profile screen: it loads the profile header, the host vote entry, the message
 * badge count, and paged lists of published and liked notes, and it runs like toggling and a
 * follow or unfollow flow with a confirmation step. Work runs in coroutines, and results reach the
 * screen through load-state flows, one-shot event flows, two StateFlows and a buffered effect
 * channel. The host vote, follow and both content lists each keep a version counter, so a result
 * that returns after a newer request, or after a clear, is dropped instead of overwriting fresher
 * state. Like requests are locked per note id, and follow requests by the running job. Raw feed
 * responses are mapped into adapter items here, and unusable entries are filtered out.
 */
package com.brivelix.community.impl.vm

import androidx.lifecycle.viewModelScope
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.community.impl.adapter.CommunityProfileContentAdapter.AuditStatus
import com.brivelix.community.impl.adapter.CommunityProfileContentAdapter.Item
import com.brivelix.community.impl.bean.enums.CommunityAuditStatus
import com.brivelix.community.impl.bean.enums.CommunityContentType
import com.brivelix.community.impl.bean.enums.CommunityNoteStatus
import com.brivelix.community.impl.bean.event.CommunityFollowChangeSource
import com.brivelix.community.impl.bean.event.CommunityFollowChangedEvent
import com.brivelix.community.impl.bean.event.CommunityNoteChangedEvent
import com.brivelix.community.impl.bean.other.CommunityVideoPlayerParams
import com.brivelix.community.impl.bean.other.PagingLoadPayload
import com.brivelix.community.impl.bean.response.CommunityFeedItemResp
import com.brivelix.community.impl.bean.response.CommunityMediaResp
import com.brivelix.community.impl.bean.response.CommunityTopicRefResp
import com.brivelix.community.impl.bean.response.CommunityUserProfileResp
import com.brivelix.community.impl.domain.community.CommunityCertificationMapper
import com.brivelix.community.impl.domain.community.CommunityDetailTextFormatter
import com.brivelix.community.impl.domain.community.CommunityFeedImageGridPolicy
import com.brivelix.community.impl.domain.community.CommunityFeedMediaType
import com.brivelix.community.impl.domain.community.CommunityFeedMediaUi
import com.brivelix.community.impl.domain.community.CommunityFeedTagType
import com.brivelix.community.impl.domain.community.CommunityFollowFeedbackMapper
import com.brivelix.community.impl.domain.community.CommunityHostVoteEntryPolicy
import com.brivelix.community.impl.domain.community.CommunityHostVoteEntryUiState
import com.brivelix.community.impl.domain.community.CommunityMessageBadgeUiState
import com.brivelix.community.impl.domain.community.CommunityOtherProfileUiState
import com.brivelix.community.impl.domain.community.CommunityProfileGrowthDecision
import com.brivelix.community.impl.domain.community.CommunityTopicSelection
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.domain.community.CommunityVideoCoverPolicy
import com.brivelix.community.impl.domain.community.communityMessageBadgeUiState
import com.brivelix.community.impl.domain.community.hasMorePages
import com.brivelix.community.impl.domain.community.toDecision
import com.brivelix.community.impl.domain.community.toOtherProfileUiState
import com.brivelix.community.impl.network.ApiException
import com.brivelix.community.impl.network.handleException
import com.brivelix.community.impl.network.msg
import com.brivelix.community.impl.network.success
import com.brivelix.community.impl.repository.CommunityContentDataSource
import com.brivelix.community.impl.repository.CommunityContentRepository
import com.brivelix.community.impl.repository.CommunityFollowDataSource
import com.brivelix.community.impl.repository.CommunityFollowRepository
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.DataFlow
import com.brivelix.community.impl.support.LoadStateFlow
import com.brivelix.community.impl.support.LoadStatus
import com.brivelix.community.impl.support.NoStickDataFlow
import com.brivelix.community.impl.support.request
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Every dependency has a default, so callers can construct it with no arguments; passing other
 * data sources replaces the shared ones.
 */
class CommunityProfileVM internal constructor(
    private val contentDataSource: CommunityContentDataSource = CommunityContentRepository,
    private val formatter: CommunityDetailTextFormatter = CommunityDetailTextFormatter(),
    private val profileDataSource: CommunityProfileDataSource = CenterPubCommunityProfileDataSource,
    private val followDataSource: CommunityFollowDataSource = CommunityFollowRepository,
    private val hostVoteDataSource: CommunityHostVoteActivityDataSource = CenterPubCommunityHostVoteActivityDataSource,
) : CommonViewModel() {

    /**
     * Incremented for each submitted follow request. A finishing request applies its outcome only
     * if this still equals the value it captured.
     */
    private var followRequestVersion = 0L
    /**
     * Incremented by each host vote load and by each clear, so any load still running at that
     * moment finds its version stale and discards its result.
     */
    private var hostVoteRequestVersion = 0L
    /**
     * Holds the running follow coroutine. While it is active, another follow or unfollow submit is
     * refused.
     */
    private var followJob: Job? = null
    /**
     * Id of the user whose unfollow awaits confirmation. It is set by requestUnfollowProfileUser
     * and cleared by confirm, cancel and follow, so a confirm without a matching request does
     * nothing.
     */
    private var pendingUnfollowUserId: Long? = null

    /**
     * Success carries the profile response, which may be null.
     */
    val profileLv = LoadStateFlow()
    /**
     * Published and liked pages share this flow; each page carries its content type so the screen
     * can route it to the right list.
     */
    val contentLv = LoadStateFlow()
    val contentLoadingLv = DataFlow<CommunityProfileContentLoading>()
    val contentErrorLv = DataFlow<CommunityProfileContentError>()
    /**
     * Emitted after a like is re-read from the server, to update one note's like state and count
     * or to mark the note inaccessible.
     */
    val noteChangedLv = NoStickDataFlow<CommunityNoteChangedEvent>()
    val likeFailedLv = NoStickDataFlow<CommunityProfileLikeFailed>()
    /**
     * Only growth-checked profile loads emit here.
     */
    val profileGrowthLv = NoStickDataFlow<CommunityProfileGrowthDecision>()
    val messageBadgeLv = LoadStateFlow()
    /**
     * Stays null until a profile with data has loaded; every follow operation returns false while
     * it is null.
     */
    private val _followState = MutableStateFlow<CommunityOtherProfileUiState?>(null)
    val followState: StateFlow<CommunityOtherProfileUiState?> = _followState.asStateFlow()
    private val _hostVoteEntryState = MutableStateFlow<CommunityHostVoteEntryUiState>(CommunityHostVoteEntryUiState.Hidden)
    val hostVoteEntryState: StateFlow<CommunityHostVoteEntryUiState> = _hostVoteEntryState.asStateFlow()
    /**
     * Buffered, so effects sent while the screen is not collecting are kept; receiveAsFlow hands
     * each effect to one collector only once.
     */
    private val _followEffects = Channel<CommunityProfileFollowEffect>(Channel.BUFFERED)
    val followEffects = _followEffects.receiveAsFlow()

    /**
     * Last page applied to the published list. Only a successful, non-superseded load advances it,
     * so a failed load-more retries the same page number.
     */
    private var publishedPageNo = 1
    /**
     * Incremented by each published refresh. A page whose captured value no longer matches when it
     * returns is discarded.
     */
    private var publishedRefreshVersion = 0L
    /**
     * Same rules as the published counters, for the liked list.
     */
    private var likedPageNo = 1
    private var likedRefreshVersion = 0L
    /**
     * Ids of notes with a like request in flight. Adding an id acts as the lock, so a second tap
     * on the same note is rejected until its request ends.
     */
    private val likeRequestingNoteIds = mutableSetOf<Long>()

    /**
     * Loads the profile header and, when asked and given a usable request id, a growth decision.
     * An id that is not numeric or not positive fails at once with an empty message and also hides
     * the host vote entry.
     */
    fun loadUserProfile(
        userId: String,
        growthCheck: Boolean = false,
        requestId: String? = null,
    ) {
        val targetUserId = userId.toLongOrNull()
        if (targetUserId == null || targetUserId <= 0L) {
            CommunityLog.e(TAG, "Invalid community profile userId: $userId")
            clearHostVoteEntry()
            profileLv.tryEmit(LoadStatus.Error(msg = ""))
            return
        }
        // The request id counts only if it is non-blank and at most
        // PROFILE_GROWTH_REQUEST_ID_MAX_LENGTH (128) characters. Otherwise the growth check is
        // turned off, even when growthCheck is true.
        val growthRequestId = requestId?.takeIf {
            it.isNotBlank() && it.length <= PROFILE_GROWTH_REQUEST_ID_MAX_LENGTH
        }
        val shouldCheckGrowth = growthCheck && growthRequestId != null
        // growthCheck is sent as true or null, never as false, and requestId is sent only when the
        // check runs. For example, growthCheck = true with a 200-character id sends null for both.
        request(
            vm = this,
            block = {
                profileDataSource.getUserProfile(
                    userId = targetUserId,
                    growthCheck = shouldCheckGrowth.takeIf { it },
                    requestId = growthRequestId.takeIf { shouldCheckGrowth },
                )
            },
            onStart = {
                CommunityLog.i(
                    TAG,
                    "feature=community scene=profile_load_start userId=$targetUserId growthCheck=$shouldCheckGrowth",
                )
                profileLv.tryEmit(LoadStatus.Loading)
            },
            onError = { throwable ->
                CommunityLog.e(
                    TAG,
                    "Community profile load failed: userId=$targetUserId, code=${throwable.code}, msg=${throwable.msg}",
                )
                clearHostVoteEntry()
                profileLv.tryEmit(LoadStatus.Error(msg = throwable.msg, code = throwable.code))
            },
            onSuccess = { data ->
                CommunityLog.i(TAG, "feature=community scene=profile_load_success userId=$targetUserId")
                if (data != null && _followState.value?.requesting != true) {
                    // The follow state is rebuilt from the fresh profile only while no follow
                    // request is in flight, so a reload cannot overwrite the optimistic state of a
                    // pending follow. A null body keeps the previous state.
                    _followState.value = data.toOtherProfileUiState(targetUserId)
                }
                profileLv.tryEmit(LoadStatus.Success(data))
                if (shouldCheckGrowth) {
                    // A null profile still reaches toDecision, as a null bubble.
                    profileGrowthLv.tryEmit(data?.profileGrowthBubble.toDecision())
                }
            },
        )
    }

    /**
     * The entry policy resolves the host id from the profile or from the fallback string. An
     * unresolvable or non-positive id hides the entry instead of loading it.
     */
    fun loadHostVoteEntry(
        profile: CommunityUserProfileResp?,
        fallbackUserId: String?,
    ) {
        val hostId = CommunityHostVoteEntryPolicy.resolveProfileHostId(profile, fallbackUserId)
        if (hostId == null || hostId <= 0L) {
            CommunityLog.i(
                TAG,
                "feature=community scene=host_vote_entry_skip reason=invalid_host_id fallbackUserId=${fallbackUserId.orEmpty()}",
            )
            clearHostVoteEntry()
            return
        }
        loadHostVoteEntry(hostId)
    }

    /**
     * Each valid call takes a fresh version, which also makes any earlier load still in flight
     * stale.
     */
    fun loadHostVoteEntry(hostId: Long) {
        if (hostId <= 0L) {
            CommunityLog.i(
                TAG,
                "feature=community scene=host_vote_entry_skip reason=invalid_host_id hostId=$hostId",
            )
            clearHostVoteEntry()
            return
        }
        val requestVersion = ++hostVoteRequestVersion
        // Any failure other than cancellation hides the entry; superseded results are dropped.
        viewModelScope.launch { loadHostVoteEntry(hostId, requestVersion) }
    }

    /**
     * Incrementing the version makes any in-flight load treat itself as superseded, so it cannot
     * show the entry again after it was hidden.
     */
    fun clearHostVoteEntry() {
        hostVoteRequestVersion += 1L
        _hostVoteEntryState.value = CommunityHostVoteEntryUiState.Hidden
    }

    /**
     * On the user's own profile the id is neither needed nor checked. For another user it must
     * parse to a positive number; otherwise an error with an empty message and code 0 is emitted
     * and no request is made.
     */
    fun loadPublishedContent(
        userId: String,
        isSelfProfile: Boolean,
        refresh: Boolean,
    ) {
        val targetUserId = userId.toLongOrNull()
        if (!isSelfProfile && (targetUserId == null || targetUserId <= 0L)) {
            CommunityLog.e(TAG, "Invalid community profile content userId: $userId")
            contentErrorLv.tryEmit(
                CommunityProfileContentError(
                    type = CommunityProfileContentType.PUBLISH,
                    loadMore = !refresh,
                    msg = "",
                    code = 0,
                ),
            )
            return
        }
        // A refresh always asks for page 1 and takes a new version. A load-more asks for the page
        // after the last applied one and reuses the current version. For example, publishedPageNo
        // 3 requests page 4, and if a refresh starts meanwhile, that page 4 result is dropped.
        val nextPage = if (refresh) 1 else publishedPageNo + 1
        val refreshVersion = if (refresh) ++publishedRefreshVersion else publishedRefreshVersion
        viewModelScope.launch {
            // runCatching also catches cancellation, so onFailure rethrows CancellationException;
            // the coroutine then cancels normally instead of reporting a load error.
            runCatching {
                contentLoadingLv.tryEmit(
                    CommunityProfileContentLoading(CommunityProfileContentType.PUBLISH, !refresh),
                )
                CommunityLog.i(
                    TAG,
                    "feature=community scene=profile_publish_page_start self=$isSelfProfile pageNo=$nextPage pageSize=$PAGE_SIZE",
                )
                val data = if (isSelfProfile) {
                    contentDataSource.getMyNotePage(pageNo = nextPage, pageSize = PAGE_SIZE)
                } else {
                    // The guard at the top has already rejected a null or non-positive id for
                    // other users, so targetUserId is non-null on this path.
                    contentDataSource.getUserNotePage(
                        userId = targetUserId ?: throw IllegalArgumentException("Required value was null."),
                        pageNo = nextPage,
                        pageSize = PAGE_SIZE,
                    )
                }
                // A page requested before a newer refresh started is dropped.
                if (refreshVersion != publishedRefreshVersion) return@runCatching
                // The page number advances only after the version check, so dropped and failed
                // loads both leave it unchanged.
                publishedPageNo = nextPage
                emitContentPage(
                    refresh = refresh,
                    pageNo = publishedPageNo,
                    total = data.total,
                    items = data.list.orEmpty(),
                    scene = "profile_publish_page",
                    contentType = CommunityProfileContentType.PUBLISH,
                )
            }.onFailure { throwable ->
                if (throwable is CancellationException) throw throwable
                // handleException turns any throwable into the code and message carried by the
                // error event.
                val exception = handleException(throwable)
                CommunityLog.e(
                    TAG,
                    "Community profile publish page load failed: self=$isSelfProfile, pageNo=$nextPage, code=${exception.code}, msg=${exception.msg}",
                )
                contentErrorLv.tryEmit(
                    CommunityProfileContentError(
                        type = CommunityProfileContentType.PUBLISH,
                        loadMore = !refresh,
                        msg = exception.msg,
                        code = exception.code,
                    ),
                )
            }
        }
    }

    /**
     * Liked notes always belong to the current user, so no id is taken. Paging and superseding
     * follow the same rules as loadPublishedContent, using likedPageNo and likedRefreshVersion.
     */
    fun loadLikedContent(refresh: Boolean) {
        val nextPage = if (refresh) 1 else likedPageNo + 1
        val refreshVersion = if (refresh) ++likedRefreshVersion else likedRefreshVersion
        viewModelScope.launch {
            runCatching {
                contentLoadingLv.tryEmit(
                    CommunityProfileContentLoading(CommunityProfileContentType.LIKED, !refresh),
                )
                CommunityLog.i(
                    TAG,
                    "feature=community scene=profile_liked_page_start pageNo=$nextPage pageSize=$PAGE_SIZE",
                )
                val data = contentDataSource.getMyLikedNotePage(
                    pageNo = nextPage,
                    pageSize = PAGE_SIZE,
                )
                if (refreshVersion != likedRefreshVersion) return@runCatching
                likedPageNo = nextPage
                emitContentPage(
                    refresh = refresh,
                    pageNo = likedPageNo,
                    total = data.total,
                    items = data.list.orEmpty(),
                    scene = "profile_liked_page",
                    contentType = CommunityProfileContentType.LIKED,
                )
            }.onFailure { throwable ->
                if (throwable is CancellationException) throw throwable
                val exception = handleException(throwable)
                CommunityLog.e(
                    TAG,
                    "Community profile liked page load failed: pageNo=$nextPage, code=${exception.code}, msg=${exception.msg}",
                )
                contentErrorLv.tryEmit(
                    CommunityProfileContentError(
                        type = CommunityProfileContentType.LIKED,
                        loadMore = !refresh,
                        msg = exception.msg,
                        code = exception.code,
                    ),
                )
            }
        }
    }

    /**
     * Returns false without a request when the note's audit status is not NORMAL, or when a like
     * for that note is already in flight. Otherwise it starts the request and returns true at
     * once, before the outcome is known.
     */
    fun toggleLike(
        item: Item,
        sourceType: CommunityProfileContentType,
    ): Boolean {
        if (item.auditStatus != AuditStatus.NORMAL) return false
        // Set.add returns false for an id that is already present, so the check and taking the
        // lock happen in one step.
        if (!likeRequestingNoteIds.add(item.noteId)) return false
        val targetLiked = !item.isLiked
        viewModelScope.launch {
            try {
                contentDataSource.setLiked(item.noteId, targetLiked)
                // After a successful change, the note is re-read so the emitted like state and
                // count come from the server rather than from the local toggle.
                calibrateLike(item.noteId, targetLiked)
                // Unliking from the liked tab reloads that list from page 1, so the note leaves
                // it.
                if (sourceType == CommunityProfileContentType.LIKED && !targetLiked) {
                    loadLikedContent(refresh = true)
                }
            } catch (throwable: CancellationException) {
                throw throwable
            } catch (throwable: Throwable) {
                val exception = throwable.toApiException()
                CommunityLog.e(
                    TAG,
                    "Community profile like failed: noteId=${item.noteId} targetLiked=$targetLiked code=${exception.code}, msg=${exception.msg}",
                )
                likeFailedLv.tryEmit(
                    CommunityProfileLikeFailed(
                        noteId = item.noteId,
                        errorCode = exception.code,
                    ),
                )
                // For CONTENT_NOT_LIKEABLE_CODE the note is re-read to update or hide it. For
                // LIKE_TOO_FREQUENT_CODE the coroutine waits LIKE_COOLDOWN_MS (2000 ms) before
                // finally runs, so the note stays locked and further taps on it are rejected
                // during that time.
                when (exception.code) {
                    CONTENT_NOT_LIKEABLE_CODE -> refreshAfterUnavailableLike(item.noteId)
                    LIKE_TOO_FREQUENT_CODE -> delay(LIKE_COOLDOWN_MS)
                }
            } finally {
                // Runs on success, failure and cancellation alike, so the note never stays locked
                // once its request ends.
                likeRequestingNoteIds.remove(item.noteId)
            }
        }
        return true
    }

    /**
     * Forwards to checkMessageBadge.
     */
    fun checkUnreadMessages() {
        checkMessageBadge()
    }

    /**
     * Loads the badge count. Failures are only logged and tracked, so messageBadgeLv receives
     * nothing new. A null body is passed to the state builder as a null count.
     */
    fun checkMessageBadge() {
        request(
            vm = this,
            block = { profileDataSource.getMessageBadgeCount() },
            onStart = {
                CommunityLog.i(TAG, "feature=community scene=message_badge_count_start")
            },
            onError = { throwable ->
                CommunityLog.e(
                    TAG,
                    "Community message badge count load failed: code=${throwable.code}, msg=${throwable.msg}",
                )
                CommunityTrack.communityBadgeSyncFail(pageType = "profile", errorCode = throwable.code)
            },
            onSuccess = { data ->
                val state = communityMessageBadgeUiState(data?.badgeCount)
                CommunityLog.i(
                    TAG,
                    "feature=community scene=message_badge_count_success badgeCount=${state.badgeCount} displayCount=${state.displayCount}",
                )
                messageBadgeLv.tryEmit(LoadStatus.Success(state))
            },
        )
    }

    /**
     * Follows the shown user optimistically. It is refused when there is no state, the action is
     * hidden, the id is not positive, the user is already followed, or a request is in flight.
     * Clearing pendingUnfollowUserId keeps a stale confirm from unfollowing later.
     */
    fun followProfileUser(): Boolean {
        val state = _followState.value ?: return false
        if (
            !state.showFollowAction ||
            state.targetUserId <= 0L ||
            state.followed ||
            state.requesting
        ) {
            return false
        }
        pendingUnfollowUserId = null
        return submitProfileFollow(
            previousState = state,
            targetFollowed = true,
        )
    }

    /**
     * Does not unfollow yet: it records the target and asks the screen for confirmation through
     * RequestUnfollowConfirm. The guards match followProfileUser, except that the user must
     * currently be followed.
     */
    fun requestUnfollowProfileUser(): Boolean {
        val state = _followState.value ?: return false
        if (
            !state.showFollowAction ||
            state.targetUserId <= 0L ||
            !state.followed ||
            state.requesting
        ) {
            return false
        }
        pendingUnfollowUserId = state.targetUserId
        _followEffects.trySend(CommunityProfileFollowEffect.RequestUnfollowConfirm)
        return true
    }

    /**
     * Drops the pending target, so a later confirm returns false.
     */
    fun cancelUnfollowProfileUser() {
        pendingUnfollowUserId = null
    }

    /**
     * Applies a follow change reported from elsewhere for the shown user. It returns false and
     * changes nothing while this screen's own request runs, when the event names another user, or
     * when the state already matches.
     */
    fun applyFollowChanged(event: CommunityFollowChangedEvent): Boolean {
        val state = _followState.value ?: return false
        if (
            state.requesting ||
            state.targetUserId != event.targetUserId ||
            state.followed == event.followed
        ) {
            return false
        }
        _followState.value = state.withFollowed(event.followed)
        return true
    }

    /**
     * Proceeds only if a confirmation was requested for the user shown now, so a pending id from
     * an earlier profile is rejected. The pending id is consumed before submitting.
     */
    fun confirmUnfollowProfileUser(): Boolean {
        val state = _followState.value ?: return false
        val confirmingUserId = pendingUnfollowUserId
        if (
            confirmingUserId == null ||
            confirmingUserId != state.targetUserId ||
            !state.followed ||
            state.requesting
        ) {
            return false
        }
        pendingUnfollowUserId = null
        return submitProfileFollow(
            previousState = state,
            targetFollowed = false,
        )
    }

    /**
     * Returns false while a previous follow job is still active. Otherwise it writes the
     * optimistic state (target follow value with requesting = true) before launching, so the UI
     * updates at once and the public guards reject new taps.
     */
    private fun submitProfileFollow(
        previousState: CommunityOtherProfileUiState,
        targetFollowed: Boolean,
    ): Boolean {
        if (followJob?.isActive == true) {
            return false
        }

        // The new version marks this call as the only request whose outcome may be applied.
        val requestVersion = ++followRequestVersion
        val targetUserId = previousState.targetUserId
        val optimisticState = previousState.withFollowed(targetFollowed)
            .copy(requesting = true)
        _followState.value = optimisticState
        // On success the requesting flag is cleared and Succeeded is sent; on failure the
        // pre-request state comes back and Failed is sent, unless a newer request took over.
        followJob = viewModelScope.launch {
            submitProfileFollow(targetFollowed, targetUserId, requestVersion, previousState)
        }
        return true
    }

    /**
     * A result counts only if no newer request has started and the state still shows the same
     * user. A null state, or a state rebuilt for another user, makes it false.
     */
    private fun isCurrentFollowRequest(
        targetUserId: Long,
        requestVersion: Long,
    ): Boolean {
        return followRequestVersion == requestVersion &&
            _followState.value?.targetUserId == targetUserId
    }

    private fun isCurrentHostVoteRequest(requestVersion: Long): Boolean {
        return hostVoteRequestVersion == requestVersion
    }

    /**
     * Re-reads the note after a successful like change. A detail that maps to null, or a
     * CONTENT_NOT_FOUND_CODE error, marks the note inaccessible. Any other error falls back to the
     * requested liked value with a null count, so the toggle still shows.
     */
    private suspend fun calibrateLike(
        noteId: Long,
        targetLiked: Boolean,
    ) {
        runCatching {
            contentDataSource.getDetail(noteId).toProfileContentItem()
        }.onSuccess { item ->
            if (item == null) {
                noteChangedLv.tryEmit(CommunityNoteChangedEvent.Inaccessible(noteId))
            } else {
                noteChangedLv.tryEmit(
                    CommunityNoteChangedEvent.LikeChanged(
                        noteId = noteId,
                        liked = item.isLiked,
                        likeCount = item.likeCount,
                    ),
                )
            }
        }.onFailure { throwable ->
            if (throwable is CancellationException) throw throwable
            val exception = throwable.toApiException()
            CommunityLog.e(
                TAG,
                "Community profile like calibration failed: noteId=$noteId code=${exception.code}, msg=${exception.msg}",
            )
            if (exception.code == CONTENT_NOT_FOUND_CODE) {
                noteChangedLv.tryEmit(CommunityNoteChangedEvent.Inaccessible(noteId))
            } else {
                noteChangedLv.tryEmit(
                    CommunityNoteChangedEvent.LikeChanged(
                        noteId = noteId,
                        liked = targetLiked,
                        likeCount = null,
                    ),
                )
            }
        }
    }

    /**
     * Works like calibrateLike but runs after a like the server refused. Errors other than
     * CONTENT_NOT_FOUND_CODE emit nothing, leaving the note as it was.
     */
    private suspend fun refreshAfterUnavailableLike(noteId: Long) {
        runCatching {
            contentDataSource.getDetail(noteId).toProfileContentItem()
        }.onSuccess { item ->
            if (item == null) {
                noteChangedLv.tryEmit(CommunityNoteChangedEvent.Inaccessible(noteId))
            } else {
                noteChangedLv.tryEmit(
                    CommunityNoteChangedEvent.LikeChanged(
                        noteId = noteId,
                        liked = item.isLiked,
                        likeCount = item.likeCount,
                    ),
                )
            }
        }.onFailure { throwable ->
            if (throwable is CancellationException) throw throwable
            val exception = throwable.toApiException()
            CommunityLog.e(
                TAG,
                "Community profile unavailable like refresh failed: noteId=$noteId code=${exception.code}, msg=${exception.msg}",
            )
            if (exception.code == CONTENT_NOT_FOUND_CODE) {
                noteChangedLv.tryEmit(CommunityNoteChangedEvent.Inaccessible(noteId))
            }
        }
    }

    /**
     * hasMorePages receives the raw item count, not the mapped one, so items dropped during
     * mapping do not change its input. For example, 10 raw items with 2 invalid ones pass 10,
     * while 8 are shown.
     */
    private fun emitContentPage(
        refresh: Boolean,
        pageNo: Int,
        total: Long?,
        items: List<CommunityFeedItemResp>,
        scene: String,
        contentType: CommunityProfileContentType,
    ) {
        val visibleItems = items.mapNotNull { it.toProfileContentItem() }
        val hasMore = hasMorePages(total, pageNo, PAGE_SIZE, items.size)
        CommunityLog.i(
            TAG,
            "feature=community scene=${scene}_success pageNo=$pageNo rawSize=${items.size} mappedSize=${visibleItems.size} hasMore=$hasMore",
        )
        contentLv.tryEmit(
            LoadStatus.Success(
                CommunityProfileContentPage(
                    type = contentType,
                    payload = PagingLoadPayload(
                        refresh = refresh,
                        page = visibleItems,
                        hasMore = hasMore,
                    ),
                ),
            ),
        )
    }

    /**
     * Returns null when the note id is missing or not positive. That drops the note from lists and
     * marks it inaccessible during calibration.
     */
    private fun CommunityFeedItemResp.toProfileContentItem(): Item? {
        val itemNoteId = noteId?.takeIf { it > 0L } ?: return null
        // A missing type, or a raw value that matches no CommunityContentType entry, falls back to
        // TEXT.
        val resolvedContentType = contentType
            ?.let { rawType -> CommunityContentType.entries.firstOrNull { it.value == rawType }?.value }
            ?: CommunityContentType.TEXT.value
        // Uses the first video with an allowed type and a non-blank URL; later videos are ignored.
        val video = videos.orEmpty().firstOrNull(::isValidVideo)
        // Video layout needs both the VIDEO type and a usable video. A VIDEO note without one is
        // shown with images instead.
        val showVideo = resolvedContentType == CommunityContentType.VIDEO.value && video != null
        // When video is shown, no images are listed. Otherwise valid images are cut to the display
        // count the grid policy resolves for that same filtered list.
        val mediaList = if (showVideo) {
            emptyList()
        } else {
            images.orEmpty().mapNotNull(::imageMedia).take(
                CommunityFeedImageGridPolicy.resolve(
                    images.orEmpty().mapNotNull(::imageMedia),
                ).displayCount,
            )
        }
        // The cover is built from any usable video, even when the note is laid out as images.
        val videoMedia = video?.let { mapVideoMedia(it, coverUrl) }
        // Counts are clamped at zero, so a like count of -3 becomes 0. A missing liked flag counts
        // as not liked, and a blank reject reason falls back to a fixed default text.
        return Item(
            noteId = itemNoteId,
            authorId = author?.userId?.takeIf { it > 0L },
            avatarUrl = author?.avatar?.trim()?.takeIf { it.isNotEmpty() },
            nickname = formatter.formatNickname(author?.nickname),
            certification = CommunityCertificationMapper.fromType(author?.certType),
            location = formatter.formatLocation(author?.cityName, author?.cityCode).orEmpty(),
            timeText = formatter.formatRelativeTime(profileDisplayTime()).orEmpty(),
            title = title?.trim().orEmpty(),
            content = content?.trim().orEmpty(),
            imageUrls = mediaList.map(CommunityFeedMediaUi::url),
            imageMedia = mediaList,
            likeCount = likeCount?.coerceAtLeast(0L) ?: 0L,
            commentCount = commentCount?.coerceAtLeast(0L) ?: 0L,
            isLiked = liked ?: false,
            mediaType = if (showVideo) CommunityFeedMediaType.VIDEO else CommunityFeedMediaType.IMAGE,
            videoCoverUrl = videoMedia?.url,
            videoMedia = videoMedia,
            videoDurationText = video?.let { formatter.formatDuration(it.duration) },
            videoPlayerParams = if (showVideo && video != null) buildVideoPlayerParams(itemNoteId, this, video) else null,
            tagType = when (topLabel) {
                // Any other topLabel value, or null, gives no tag.
                TOP_LABEL_HOT -> CommunityFeedTagType.HOT
                TOP_LABEL_RECOMMEND -> CommunityFeedTagType.RECOMMEND
                else -> null
            },
            topic = topic?.toTopicSelection(),
            auditStatus = toProfileAuditStatus(),
            auditFailedText = rejectReason?.trim()?.takeIf { it.isNotEmpty() } ?: "发布内容需调整",
        )
    }

    /**
     * Order matters: OFF_SHELF wins whatever the audit status is. A note in AUDITING whose audit
     * status is in neither set counts as NORMAL, as do all other note statuses.
     */
    private fun CommunityFeedItemResp.toProfileAuditStatus(): AuditStatus {
        return when {
            noteStatus == CommunityNoteStatus.OFF_SHELF.value -> AuditStatus.OFF_SHELF
            noteStatus == CommunityNoteStatus.AUDITING.value &&
                auditStatus in setOf(
                    CommunityAuditStatus.MACHINE_AUDITING.value,
                    CommunityAuditStatus.MANUAL_PENDING.value,
                    CommunityAuditStatus.MACHINE_ABNORMAL.value,
                ) -> AuditStatus.AUDITING
            noteStatus == CommunityNoteStatus.AUDITING.value &&
                auditStatus in setOf(
                    CommunityAuditStatus.MACHINE_REJECTED.value,
                    CommunityAuditStatus.MANUAL_REJECTED.value,
                ) -> AuditStatus.FAILED
            else -> AuditStatus.NORMAL
        }
    }

    /**
     * Approved published notes, and notes with neither status, show the publish time. Others show
     * the creation time when it is non-blank, and fall back to the publish time otherwise.
     */
    private fun CommunityFeedItemResp.profileDisplayTime(): String? {
        val isApproved = noteStatus == CommunityNoteStatus.PUBLISHED.value &&
            auditStatus == CommunityAuditStatus.APPROVED.value
        return when {
            noteStatus == null && auditStatus == null -> publishTime
            isApproved -> publishTime
            !createTime.isNullOrBlank() -> createTime
            else -> publishTime
        }
    }

    /**
     * A missing media type is accepted as an image. A blank URL drops the entry, and non-positive
     * sizes become null.
     */
    private fun imageMedia(media: CommunityMediaResp): CommunityFeedMediaUi? {
        if (media.mediaType != null && media.mediaType != MEDIA_TYPE_IMAGE) return null
        val url = media.mediaUrl?.trim()?.takeIf(String::isNotEmpty) ?: return null
        return CommunityFeedMediaUi(
            url = url,
            width = media.width?.takeIf { it > 0 },
            height = media.height?.takeIf { it > 0 },
        )
    }

    /**
     * Returns null when the cover policy resolves no URL, which leaves the item without a video
     * cover.
     */
    private fun mapVideoMedia(media: CommunityMediaResp, itemCoverUrl: String?): CommunityFeedMediaUi? {
        val resolvedCover = CommunityVideoCoverPolicy.resolve(
            mediaCoverUrl = media.coverUrl,
            thumbnailUrl = media.thumbnailUrl,
            itemCoverUrl = itemCoverUrl,
            mediaUrl = media.mediaUrl,
        ) ?: return null
        return CommunityFeedMediaUi(
            url = resolvedCover,
            width = media.width?.takeIf { it > 0 },
            height = media.height?.takeIf { it > 0 },
        )
    }

    /**
     * As in imageMedia, a null media type is accepted.
     */
    private fun isValidVideo(video: CommunityMediaResp): Boolean {
        return (video.mediaType == null || video.mediaType == MEDIA_TYPE_VIDEO) &&
            video.mediaUrl.isNullOrBlank().not()
    }

    /**
     * The topic is dropped when its id is not positive, its name is blank, or its status is not 2,
     * 3 or 4.
     */
    private fun CommunityTopicRefResp.toTopicSelection(): CommunityTopicSelection? {
        val topicId = topicId?.takeIf { it > 0L } ?: return null
        val name = topicName?.trim()?.takeIf(String::isNotEmpty) ?: return null
        if (status != 2 && status != 3 && status != 4) return null
        return CommunityTopicSelection(topicId = topicId, topicName = name)
    }

    /**
     * The cover prefers the video's own URL over the note's cover. The params are dropped unless
     * isValid accepts them.
     */
    private fun buildVideoPlayerParams(
        noteId: Long,
        item: CommunityFeedItemResp,
        video: CommunityMediaResp,
    ): CommunityVideoPlayerParams? {
        val params = CommunityVideoPlayerParams(
            noteId = noteId,
            mediaUrl = video.mediaUrl.orEmpty().trim(),
            coverUrl = video.coverUrl?.trim()?.takeIf(String::isNotEmpty)
                ?: item.coverUrl?.trim()?.takeIf(String::isNotEmpty),
            thumbnailUrl = video.thumbnailUrl?.trim()?.takeIf(String::isNotEmpty),
            title = item.title?.trim()?.takeIf(String::isNotEmpty),
        )
        return params.takeIf(CommunityVideoPlayerParams::isValid)
    }

    /**
     * An ApiException is reused as it is; anything else is converted by handleException.
     */
    private fun Throwable.toApiException(): ApiException {
        return (this as? ApiException) ?: handleException(this)
    }

    companion object {
        private const val PAGE_SIZE = 10

        private const val TAG = "CommunityProfileVM"
        private const val PROFILE_GROWTH_REQUEST_ID_MAX_LENGTH = 128
        private const val MEDIA_TYPE_IMAGE = 1
        private const val MEDIA_TYPE_VIDEO = 2
        private const val TOP_LABEL_HOT = 1
        private const val TOP_LABEL_RECOMMEND = 2
        private const val CONTENT_NOT_FOUND_CODE = 1050000000
        private const val CONTENT_NOT_LIKEABLE_CODE = 1050006000
        private const val LIKE_TOO_FREQUENT_CODE = 1050006001
        private const val LIKE_COOLDOWN_MS = 2_000L
    }

    /**
     * Runs one host vote load. The version is checked after the call returns and before any state
     * write, on success and on failure alike, so only the latest request can show or hide the
     * entry. An unsuccessful response hides it, and cancellation propagates without touching the
     * state.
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
            if (!response.success) {
                CommunityLog.e(
                    "CommunityProfileVM",
                    "Community host vote entry load failed: hostId=$hostId " +
                        "code=${response.code}, msg=${response.msg}",
                )
                _hostVoteEntryState.value = CommunityHostVoteEntryUiState.Hidden
                return
            }
            // The policy decides from the response data whether the entry is Visible or hidden.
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
            throw throwable
        } catch (throwable: Throwable) {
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
     * Performs the follow or unfollow call. On success it keeps the optimistic followed value and
     * clears only requesting; on failure it restores the snapshot from before the request. Either
     * way a superseded request changes nothing and sends no effect.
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
            // isCurrentFollowRequest has just confirmed the state is non-null and shows this user,
            // so requireNotNull holds. It copies the current state, not the optimistic snapshot,
            // which keeps any profile data refreshed meanwhile.
            _followState.value = requireNotNull(_followState.value).copy(requesting = false)
            CommunityLog.i(
                "CommunityProfileVM",
                "社区他人主页关注操作成功: action=$action targetUserId=$targetUserId",
            )
            // send suspends when the buffer is full instead of dropping the effect.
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
            throw throwable
        } catch (throwable: Throwable) {
            if (!isCurrentFollowRequest(targetUserId, requestVersion)) return
            val exception = throwable.toApiException()
            // previousState is the snapshot taken before the optimistic update, so the pre-request
            // follow value comes back.
            _followState.value = previousState.copy(requesting = false)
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

