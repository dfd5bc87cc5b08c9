/*
 * Runs the community note detail screen: load cancels all running work, resets per-note state,
 * records the note id and trimmed source, and then starts a detail fetch. Later actions (like,
 * follow and unfollow, delete, comment pages, quick-comment templates) first read the displayed
 * Content state, then set a flag in actionState and launch a coroutine. Results are published
 * through StateFlows for detail, actions, comments and quick comments, while one-shot messages,
 * note change events, the unfollow prompt and Finish go through a buffered channel. After every
 * suspend point, isCurrentNote, plus the version counters for loads and follow actions, decide
 * whether a late result may still write state. Nearly every action returns early until load has
 * set a valid note and Content is shown.
 */
package com.brivelix.community.impl.vm.community

import androidx.lifecycle.viewModelScope
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.community.impl.bean.enums.CommunityNoteStatus
import com.brivelix.community.impl.bean.event.CommunityFollowChangedEvent
import com.brivelix.community.impl.bean.event.CommunityNoteChangedEvent
import com.brivelix.community.impl.bean.response.CommunityFeedItemResp
import com.brivelix.community.impl.domain.community.CommunityCommentAvailability
import com.brivelix.community.impl.domain.community.CommunityCommentUiMapper
import com.brivelix.community.impl.domain.community.CommunityCommentsUiState
import com.brivelix.community.impl.domain.community.CommunityDetailActionState
import com.brivelix.community.impl.domain.community.CommunityDetailEffect
import com.brivelix.community.impl.domain.community.CommunityDetailExposureTracker
import com.brivelix.community.impl.domain.community.CommunityDetailMessage
import com.brivelix.community.impl.domain.community.CommunityDetailUiMapper
import com.brivelix.community.impl.domain.community.CommunityDetailUiModel
import com.brivelix.community.impl.domain.community.CommunityDetailUiState
import com.brivelix.community.impl.domain.community.CommunityEditPrefillMapper
import com.brivelix.community.impl.domain.community.CommunityLikeResultReducer
import com.brivelix.community.impl.domain.community.CommunityPublishDraft
import com.brivelix.community.impl.domain.community.CommunityQuickCommentState
import com.brivelix.community.impl.domain.community.CommunityQuickCommentUi
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.domain.community.CommunityTrackEvent
import com.brivelix.community.impl.network.ApiException
import com.brivelix.community.impl.network.handleException
import com.brivelix.community.impl.repository.CommunityContentDataSource
import com.brivelix.community.impl.repository.CommunityContentRepository
import com.brivelix.community.impl.repository.CommunityFollowDataSource
import com.brivelix.community.impl.repository.CommunityFollowRepository
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunitySession
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * 作用：管理社区笔记详情页的加载、点赞、关注、删除与评论状态。
 * 输出：通过 StateFlow 暴露详情页面状态与操作态，通过 Channel effect 发送 Toast 与删除/下架状态事件。
 */
class CommunityDetailVM(
    internal val dataSource: CommunityContentDataSource = CommunityContentRepository,
    internal val followDataSource: CommunityFollowDataSource = CommunityFollowRepository,
    internal val mapper: CommunityDetailUiMapper = CommunityDetailUiMapper(),
    private val commentMapper: CommunityCommentUiMapper = CommunityCommentUiMapper(),
    internal val currentUserIdProvider: () -> Long? = {
        CommunitySession.user.userInfo?.id
            ?: CommunitySession.user.userId
    },
    internal val trackEvent: (CommunityTrackEvent) -> Unit = CommunityTrack::track,
    internal val exposureTracker: CommunityDetailExposureTracker = CommunityDetailExposureTracker(),
) : CommonViewModel() {

    // Starts as Loading and is replaced by load, like results, follow changes, comment count
    // updates and failures; most actions only act while it holds Content.
    internal val _uiState = MutableStateFlow<CommunityDetailUiState>(CommunityDetailUiState.Loading)
    val uiState: StateFlow<CommunityDetailUiState> = _uiState.asStateFlow()

    // Holds the in-flight flags for like, follow, delete and comment submission. Each action
    // returns false while its own flag is set, and load resets all of them to defaults.
    internal val _actionState = MutableStateFlow(CommunityDetailActionState())
    val actionState: StateFlow<CommunityDetailActionState> = _actionState.asStateFlow()

    // Effects are sent with trySend, so coroutines never suspend on delivery; because of
    // receiveAsFlow, each effect reaches only one collector.
    internal val _effects = Channel<CommunityDetailEffect>(Channel.BUFFERED)
    val effects: Flow<CommunityDetailEffect> = _effects.receiveAsFlow()

    // Stays Idle until loadComments runs and returns to Idle on every load.
    private val _commentsState =
        MutableStateFlow<CommunityCommentsUiState>(CommunityCommentsUiState.Idle)
    val commentsState: StateFlow<CommunityCommentsUiState> = _commentsState.asStateFlow()

    // Tracks template loading for the quick-comment bar; load resets it to Idle.
    private val _quickCommentState =
        MutableStateFlow<CommunityQuickCommentState>(CommunityQuickCommentState.Idle)
    val quickCommentState: StateFlow<CommunityQuickCommentState> = _quickCommentState.asStateFlow()

    // Each kind of work keeps one job reference. Launching new work overwrites the reference, and
    // load cancels all seven jobs.
    private var loadJob: Job? = null
    private var likeJob: Job? = null
    private var deleteJob: Job? = null
    private var commentsJob: Job? = null
    private var quickCommentJob: Job? = null
    private var publishCommentJob: Job? = null
    private var followJob: Job? = null
    // Null when no valid note is loaded. isCurrentNote compares against it, so results for any
    // other note are dropped.
    private var currentNoteId: Long? = null
    // Holds the trimmed source of the latest load; retry reuses it, and inaccessible logs print
    // it.
    private var currentSource: String = SOURCE_UNKNOWN
    // Cursor for the next comment page; null means the next request starts from the first page.
    private var nextCommentLastId: Long? = null
    // Bumped on every follow action and on every load, so isCurrentFollowAction rejects results
    // from earlier actions, even when the same note is reloaded.
    private var followRequestVersion: Long = 0L
    // Set by requestUnfollowAuthorConfirm and required by confirmUnfollowAuthor. It is cleared by
    // load, by applyFollowChanged, and by cancelUnfollowAuthorConfirm when no follow request is
    // running.
    internal var pendingUnfollowAuthorId: Long? = null
    // Bumped once per load. isCurrentRequest checks it together with the note id, so reloading the
    // same note still invalidates the earlier fetch.
    private var requestVersion: Long = 0L

    // Raw response of the displayed note, used by rejectedEditPrefill and applyFollowChanged. It
    // is cleared on load, delete success, inaccessible results and load failure.
    internal var currentDetail: CommunityFeedItemResp? = null
    // Topic ids passed to quick-comment template loading; retryQuickCommentTemplates reuses them.
    internal var currentTopicIds: List<Long> = emptyList()

    /**
     * 输入 noteId 拉取详情接口并映射展示状态。
     * 异常处理 noteId<=0 本地流转非法 ID，接口异常由 handleLoadFailure 区分普通失败与不可访问。
     */
    fun load(noteId: Long, source: String = SOURCE_UNKNOWN) {
        // Cancels everything from the previous note before state is reset, so no older coroutine
        // keeps working against the new note.
        loadJob?.cancel()
        likeJob?.cancel()
        deleteJob?.cancel()
        commentsJob?.cancel()
        quickCommentJob?.cancel()
        publishCommentJob?.cancel()
        // The follow counter is bumped as well as the job being cancelled, so a follow result that
        // arrives late fails its version check even if the same note id is reloaded.
        followRequestVersion += 1L
        followJob?.cancel()
        pendingUnfollowAuthorId = null
        // Resets all action flags, the comment list, the templates and the cursor, so nothing from
        // the previous note stays visible.
        _actionState.value = CommunityDetailActionState()
        _commentsState.value = CommunityCommentsUiState.Idle
        _quickCommentState.value = CommunityQuickCommentState.Idle
        nextCommentLastId = null
        currentTopicIds = emptyList()
        // The incremented counter is captured for this fetch and later compared by
        // isCurrentRequest.
        val version = ++requestVersion
        // Blank sources become the default. For example, "  feed " becomes "feed", and "   "
        // becomes "unknown".
        val safeSource = source.trim().ifEmpty { SOURCE_UNKNOWN }
        currentSource = safeSource
        currentDetail = null
        // Ids of zero or below are never fetched. currentNoteId stays null, so retry and every
        // later action do nothing, and the error is shown with canRetry false.
        if (noteId <= 0L) {
            currentNoteId = null
            _uiState.value = CommunityDetailUiState.Error(
                CommunityDetailMessage.INVALID_NOTE_ID,
                canRetry = false,
                errorCode = INVALID_NOTE_ID_CODE,
            )
            CommunityLog.e(TAG, "Community detail invalid note id: noteId=$noteId source=$safeSource")
            return
        }
        currentNoteId = noteId
        _uiState.value = CommunityDetailUiState.Loading
        // Comments, quick-comment templates and the exposure event follow a displayed note.
        loadJob = viewModelScope.launch {
            // Hands the note, normalized source and captured version to loadDetail.
            loadDetail(noteId = noteId, requestSource = safeSource, version = version)
        }
    }

    // Reloads the same note with the same source; does nothing before a valid load.
    fun retry() {
        currentNoteId?.let { load(it, currentSource) }
    }

    // Always reloads comments from the first page.
    fun retryComments() {
        currentNoteId?.let { loadComments(it, refresh = true) }
    }

    // Only pages forward while comments show Content, the server reported more, and no load-more
    // request is already running; otherwise the call is ignored.
    fun loadMoreComments() {
        val noteId = currentNoteId ?: return
        val content = _commentsState.value as? CommunityCommentsUiState.Content ?: return
        if (!content.hasMore || content.isLoadingMore) return
        loadComments(noteId, refresh = false)
    }

    // Refetches templates for the current note with the topic ids stored from the last detail.
    fun retryQuickCommentTemplates() {
        currentNoteId?.let { loadQuickCommentTemplates(it, currentTopicIds) }
    }

    /**
     * 输入快捷评论模板，提交中时拒绝同帖重复提交；失败转为 Toast effect。
     */
    fun publishQuickComment(template: CommunityQuickCommentUi): Boolean {
        // Returns false when comments are disabled, no note is loaded, or a submission is running.
        // The flag is set before launch, so a second tap is refused; the two-argument overload
        // does the actual work.
        if (!CommunityCommentAvailability.isEnabled()) return false
        val noteId = currentNoteId ?: return false
        if (_actionState.value.isCommentSubmitting) return false
        _actionState.value = _actionState.value.copy(isCommentSubmitting = true)
        publishCommentJob = viewModelScope.launch { publishQuickComment(noteId, template) }
        return true
    }

    // Returns a draft only while the reject panel is shown and the stored response belongs to the
    // displayed note; in every other case it returns null.
    fun rejectedEditPrefill(): CommunityPublishDraft? {
        val content = _uiState.value as? CommunityDetailUiState.Content ?: return null
        if (!content.model.showRejectPanel) return null
        val detail = currentDetail
        // Guards against a stored response left over from another note id.
        val detailForMap = detail?.takeIf { it.noteId == content.model.noteId }
        return detailForMap?.let(CommunityEditPrefillMapper::map)
    }

    /**
     * 切换详情页点赞状态，成功后通过详情接口校准；内容不可点赞时同样校准，频率受限时冷却后才允许再次请求。
     */
    fun toggleLike(): Boolean {
        // Likes are refused while the model disallows them or a like request or cooldown is still
        // running.
        val content = _uiState.value as? CommunityDetailUiState.Content ?: return false
        if (!content.model.likeEnabled || _actionState.value.isLikeRequesting) {
            return false
        }
        val noteId = content.model.noteId
        val model = content.model
        // The target is taken from the state shown at tap time. On success the reducer applies it
        // to that same snapshot, with the follow state shown when the request returns.
        val targetLiked = !content.model.liked
        // The flag is set before launching, so repeated taps return false until the finally block
        // clears it.
        _actionState.value = _actionState.value.copy(isLikeRequesting = true)
        likeJob = viewModelScope.launch {
            try {
                dataSource.setLiked(noteId = noteId, liked = targetLiked)
                // If the user moved to another note while the request ran, the result is
                // discarded.
                if (!isCurrentNote(noteId)) return@launch
                // The reducer runs on the tap-time snapshot, but the follow fields come from the
                // current state, because the user may have followed or unfollowed while the like
                // request ran.
                val updatedModel = CommunityLikeResultReducer.reduce(
                    model = preserveCurrentFollowState(model),
                    targetLiked = targetLiked,
                )
                _uiState.value = CommunityDetailUiState.Content(updatedModel)
                // The detail is refetched with fallback sync enabled. If the refetch fails, the
                // reduced model stays shown and a LikeChanged event with a null count is sent.
                calibrateLike(noteId, updatedModel, targetLiked, true)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (error: Throwable) {
                if (!isCurrentNote(noteId)) return@launch
                val apiError = toApiException(error)
                when (apiError.code) {
                    CONTENT_NOT_LIKEABLE_CODE -> {
                        CommunityLog.e(
                            TAG,
                            "Community like content unavailable: noteId=$noteId code=${apiError.code}",
                        )
                        // The original liked value is used as the target and no fallback event is
                        // sent, so a failed refetch simply restores the tap-time model.
                        calibrateLike(noteId, model, model.liked, false)
                    }

                    LIKE_TOO_FREQUENT_CODE -> {
                        CommunityLog.w(
                            TAG,
                            "Community like rate limited: noteId=$noteId code=${apiError.code}",
                        )
                        _effects.trySend(
                            CommunityDetailEffect.Message(CommunityDetailMessage.LIKE_TOO_FREQUENT, apiError.code),
                        )
                        // The finally block runs only after this delay, so isLikeRequesting stays
                        // true for LIKE_COOLDOWN_MS (2000 ms), and toggleLike returns false during
                        // that time.
                        delay(LIKE_COOLDOWN_MS)
                    }

                    else -> {
                        CommunityLog.e(
                            TAG,
                            "Community like failed: noteId=$noteId code=${apiError.code} msg=${apiError.msg}",
                        )
                        _effects.trySend(
                            CommunityDetailEffect.Message(CommunityDetailMessage.LIKE_FAILED, apiError.code),
                        )
                    }
                }
            } finally {
                // The flag is cleared only for the same note; load has already reset it for a new
                // note.
                if (isCurrentNote(noteId)) {
                    _actionState.value = _actionState.value.copy(isLikeRequesting = false)
                }
            }
        }
        return true
    }

    // Optimistic follow; see setAuthorFollowed for the guards.
    fun followAuthor(): Boolean = setAuthorFollowed(true)

    // Unfollow needs a confirmation step. It applies only to a positive author id with the follow
    // button shown and the author currently followed. It is refused while a follow request runs or
    // a confirmation for this author is already pending.
    fun requestUnfollowAuthorConfirm(): Boolean {
        val content = _uiState.value as? CommunityDetailUiState.Content ?: return false
        val authorId = content.model.authorId ?: return false
        if (authorId <= 0L || !content.model.showFollowButton || !content.model.hasFollow) return false
        if (_actionState.value.isFollowRequesting || pendingUnfollowAuthorId == authorId) return false
        // The recorded id is what confirmUnfollowAuthor checks before it sends the request.
        pendingUnfollowAuthorId = authorId
        _effects.trySend(CommunityDetailEffect.RequestUnfollowConfirm)
        return true
    }

    // The pending id is kept while a follow request runs, so cancelling the dialog cannot clear it
    // during an unfollow in progress.
    fun cancelUnfollowAuthorConfirm() {
        if (!_actionState.value.isFollowRequesting) {
            pendingUnfollowAuthorId = null
        }
    }

    /**
     * 将其他页面产生的关注变化同步到当前展示的作者；关注请求进行中时忽略。
     */
    fun applyFollowChanged(event: CommunityFollowChangedEvent): Boolean {
        // Applies follow changes made elsewhere, but only to the displayed author. It is ignored
        // while a local follow request runs or when the state already matches, and it returns true
        // only when something changed.
        val content = _uiState.value as? CommunityDetailUiState.Content ?: return false
        val model = content.model
        if (_actionState.value.isFollowRequesting
            || model.authorId != event.targetUserId
            || model.hasFollow == event.followed
        ) {
            return false
        }
        // Keeps the stored response in step with the shown model. If the response or its author is
        // null, the value stays null.
        currentDetail = currentDetail?.copy(
            author = currentDetail?.author?.copy(hasFollow = event.followed),
        )
        pendingUnfollowAuthorId = null
        _uiState.value = CommunityDetailUiState.Content(
            model.copy(hasFollow = event.followed),
        )
        return true
    }

    // Proceeds only when the displayed author is the one recorded by requestUnfollowAuthorConfirm.
    fun confirmUnfollowAuthor(): Boolean {
        val content = _uiState.value as? CommunityDetailUiState.Content ?: return false
        val authorId = content.model.authorId ?: return false
        if (authorId <= 0L || pendingUnfollowAuthorId != authorId) return false
        return setAuthorFollowed(false)
    }

    // Shared by follow and unfollow. The new hasFollow is shown before the request is sent, and
    // the pre-change model is passed along as `before`.
    private fun setAuthorFollowed(followed: Boolean): Boolean {
        val content = _uiState.value as? CommunityDetailUiState.Content ?: return false
        val model = content.model
        val authorId = model.authorId ?: return false
        if (authorId <= 0L || !model.showFollowButton) return false
        // No request is sent when the author is already in the target state or another follow
        // request is running.
        if (model.hasFollow == followed || _actionState.value.isFollowRequesting) return false

        _uiState.value = CommunityDetailUiState.Content(
            model.copy(hasFollow = followed),
        )
        _actionState.value = _actionState.value.copy(isFollowRequesting = true)
        // The version is captured per action so isCurrentFollowAction can tell this result from a
        // newer one.
        val version = ++followRequestVersion
        followJob = viewModelScope.launch {
            runSetAuthorFollowed(followed = followed, before = model, authorId = authorId, actionVersion = version)
        }
        return true
    }

    // Copies only hasFollow from the given model, and only while the same note and author are
    // still displayed; any other state is left alone.
    internal fun restoreFollowState(content: CommunityDetailUiModel, authorId: Long) {
        val current = _uiState.value as? CommunityDetailUiState.Content ?: return
        if (current.model.noteId == content.noteId
            && current.model.authorId == authorId
        ) {
            _uiState.value = current.copy(
                model = current.model.copy(hasFollow = content.hasFollow),
            )
        }
    }

    /**
     * code 1050000000 = 详情不存在/不可访问，code 1050000001 = 权限不足。
     * 不做乐观删除，仅在删除成功后发送 effect 并 finish。
     */
    fun delete(): Boolean {
        // Deletion is refused unless the model offers it and no delete is already running. The
        // audit status is captured for tracking.
        val content = _uiState.value as? CommunityDetailUiState.Content ?: return false
        if (!content.model.showDelete || _actionState.value.isDeleting) {
            return false
        }
        val noteId = content.model.noteId
        val auditStatus = content.model.auditStatus
        _actionState.value = _actionState.value.copy(isDeleting = true)
        deleteJob = viewModelScope.launch {
            try {
                dataSource.delete(noteId = noteId)
                // The result is tracked before the current-note check, so success is recorded even
                // if the user has already left this note.
                trackEvent(
                    CommunityTrack.detailDeleteResultEvent(
                        contentId = noteId,
                        auditStatus = auditStatus,
                        success = true,
                        errorCode = null,
                    )
                )
                if (!isCurrentNote(noteId)) return@launch
                currentDetail = null
                // NoteChanged is queued before Finish on the same channel, so a collector sees
                // DeleteSucceeded before it is told to close.
                _effects.trySend(
                    CommunityDetailEffect.NoteChanged(
                        CommunityNoteChangedEvent.DeleteSucceeded(noteId),
                    ),
                )
                _effects.trySend(CommunityDetailEffect.Finish)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (error: Throwable) {
                val apiError = toApiException(error)
                // Every failure is tracked with its code, whichever note is shown now.
                trackEvent(
                    CommunityTrack.detailDeleteResultEvent(
                        contentId = noteId,
                        auditStatus = auditStatus,
                        success = false,
                        errorCode = apiError.code,
                    )
                )
                if (!isCurrentNote(noteId)) return@launch
                when (apiError.code) {
                    // CONTENT_NOT_FOUND_CODE switches the screen to Inaccessible, which also sends
                    // an Inaccessible note event.
                    CONTENT_NOT_FOUND_CODE -> setInaccessible(noteId = noteId, errorCode = apiError.code)
                    // For DELETE_FORBIDDEN_CODE, the delete option is hidden on the same note so
                    // it cannot be tried again, and a message is sent.
                    DELETE_FORBIDDEN_CODE -> {
                        val current = _uiState.value as? CommunityDetailUiState.Content
                        if (current != null && current.model.noteId == noteId) {
                            _uiState.value = current.copy(
                                model = current.model.copy(showDelete = false),
                            )
                        }
                        _effects.trySend(
                            CommunityDetailEffect.Message(CommunityDetailMessage.DELETE_FORBIDDEN, apiError.code),
                        )
                    }
                    else -> _effects.trySend(
                        CommunityDetailEffect.Message(CommunityDetailMessage.DELETE_FAILED, apiError.code),
                    )
                }
                // Logged for every failure code, after the state has been handled.
                CommunityLog.e(
                    TAG,
                    "Community delete failed: noteId=$noteId code=${apiError.code} msg=${apiError.msg}",
                )
            } finally {
                if (isCurrentNote(noteId)) {
                    _actionState.value = _actionState.value.copy(isDeleting = false)
                }
            }
        }
        return true
    }

    /**
     * 通过详情接口校准点赞结果；请求失败时回退到 fallbackModel，emitFallbackSync 为 true 时同步点赞变化事件。
     */
    private suspend fun calibrateLike(
        noteId: Long,
        fallbackModel: CommunityDetailUiModel,
        targetLiked: Boolean,
        emitFallbackSync: Boolean,
    ) {
        // Refetches the detail and maps it with the current user id. Only Content and Inaccessible
        // results change state; any other mapped result leaves the screen as it is.
        try {
            val response = dataSource.getDetail(noteId = noteId)
            if (!isCurrentNote(noteId)) return
            val result = mapper.map(response, currentUserIdProvider())
            when (result) {
                is CommunityDetailUiState.Content -> {
                    // The server's liked value and count win, but the follow fields stay as shown;
                    // the LikeChanged event carries the server values.
                    currentDetail = response
                    val protectedModel = preserveCurrentFollowState(result.model)
                    val protectedResult = result.copy(model = protectedModel)
                    _uiState.value = protectedResult
                    _effects.trySend(
                        CommunityDetailEffect.NoteChanged(
                            CommunityNoteChangedEvent.LikeChanged(
                                noteId = noteId,
                                liked = protectedResult.model.liked,
                                likeCount = protectedResult.model.likeCount,
                            ),
                        ),
                    )
                }
                is CommunityDetailUiState.Inaccessible -> {
                    // The note event is chosen from the response: OffShelf when its status is off
                    // shelf, otherwise Inaccessible.
                    currentDetail = null
                    applyMappedState(
                        noteId = noteId,
                        state = result,
                        inaccessibleEvent = inaccessibleEventFor(noteId, response),
                        source = currentSource,
                    )
                }
                else -> Unit
            }
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (error: Throwable) {
            if (!isCurrentNote(noteId)) return
            val apiError = toApiException(error)
            CommunityLog.e(
                TAG,
                "Community like calibration failed: noteId=$noteId code=${apiError.code} msg=${apiError.msg}",
            )
            // A missing note overrides the fallback and switches to Inaccessible.
            if (apiError.code == CONTENT_NOT_FOUND_CODE) {
                setInaccessible(noteId = noteId, errorCode = apiError.code)
                return
            }
            // On any other failure, the fallback model is restored with the follow fields shown
            // now.
            _uiState.value = CommunityDetailUiState.Content(preserveCurrentFollowState(fallbackModel))
            // Only the like-success path asks for this; its event has a null likeCount because the
            // server count is unknown.
            if (emitFallbackSync) {
                _effects.trySend(
                    CommunityDetailEffect.NoteChanged(
                        CommunityNoteChangedEvent.LikeChanged(
                            noteId = noteId,
                            liked = targetLiked,
                            likeCount = null,
                        ),
                    ),
                )
            }
        }
    }

    // refresh restarts from the first page and shows Loading. Load-more keeps the shown list and
    // sets isLoadingMore, or shows Loading if nothing is loaded yet. forcedCount, when given,
    // replaces the total taken from the detail.
    internal fun loadComments(
        noteId: Long,
        refresh: Boolean,
        forcedCount: Long? = null,
    ) {
        if (!CommunityCommentAvailability.isEnabled()) return
        // Only one page request runs at a time, so a refresh started during load-more cancels the
        // load-more.
        commentsJob?.cancel()
        // Captured before the state changes, because later merging and error handling need the
        // list as it was.
        val current = _commentsState.value as? CommunityCommentsUiState.Content
        if (refresh) {
            nextCommentLastId = null
            _commentsState.value = CommunityCommentsUiState.Loading
        } else {
            _commentsState.value = current?.copy(
                isLoadingMore = true,
                loadMoreFailed = false,
            ) ?: CommunityCommentsUiState.Loading
        }
        commentsJob = viewModelScope.launch {
            try {
                val response = dataSource.getCommentPage(
                    noteId = noteId,
                    lastId = if (refresh) null else nextCommentLastId,
                    pageSize = COMMENT_PAGE_SIZE,
                )
                if (!isCurrentNote(noteId)) return@launch
                val page = response
                // A null list counts as empty, and items the mapper returns null for are dropped.
                val fetched = (page.list ?: emptyList())
                    .mapNotNull(commentMapper::map)
                // The cursor comes from the server's nextLastId first, then the id of the last
                // mapped comment. Failing both, it becomes null on refresh and keeps its old value
                // on load-more. For example, with nextLastId null and a last comment id of 88, the
                // cursor becomes 88.
                nextCommentLastId = page.nextLastId ?: fetched.lastOrNull()?.id ?: if (refresh) null
                else nextCommentLastId
                // distinctBy keeps the first occurrence, so a comment repeated across pages stays
                // at its earlier position.
                val comments =
                    if (refresh) fetched
                    else (current?.comments.orEmpty() + fetched).distinctBy { it.id }
                // The total comes from the detail model's count or forcedCount, never from the
                // list size.
                val total = forcedCount ?: currentCommentCount()
                _commentsState.value = CommunityCommentsUiState.Content(
                    comments = comments,
                    commentCount = total,
                    hasMore = page.hasMore == true,
                )
                CommunityLog.i(
                    TAG,
                    "社区评论加载成功: noteId=$noteId refresh=$refresh size=${comments.size} hasMore=${page.hasMore}",
                )
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (error: Throwable) {
                if (!isCurrentNote(noteId)) return@launch
                val apiError = toApiException(error)
                CommunityLog.e(
                    TAG,
                    "Community comments load failed: noteId=$noteId refresh=$refresh code=${apiError.code} msg=${apiError.msg}",
                )
                // Without an existing list, or on refresh, the error replaces everything.
                // Otherwise the list stays and loadMoreFailed is set; hasMore is unchanged, so
                // loadMoreComments can try again.
                _commentsState.value =
                    if (refresh || current == null) CommunityCommentsUiState.Error(apiError.code)
                    else current.copy(isLoadingMore = false, loadMoreFailed = true)
            }
        }
    }

    // Shows Loading, then Available when at least one template maps, or Empty when none do.
    internal fun loadQuickCommentTemplates(noteId: Long, topicIds: List<Long>) {
        if (!CommunityCommentAvailability.isEnabled()) return
        quickCommentJob?.cancel()
        _quickCommentState.value = CommunityQuickCommentState.Loading
        quickCommentJob = viewModelScope.launch {
            try {
                val templates = dataSource.getQuickCommentTemplates(topicIds)
                    .mapNotNull(commentMapper::mapTemplate)
                // Checked after mapping, so templates for a note the user has left are thrown
                // away.
                if (!isCurrentNote(noteId)) return@launch
                _quickCommentState.value =
                    if (templates.isNotEmpty()) CommunityQuickCommentState.Available(templates)
                    else CommunityQuickCommentState.Empty
                CommunityLog.i(
                    TAG,
                    "社区快捷评论模板加载成功: noteId=$noteId size=${templates.size}",
                )
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (error: Throwable) {
                if (!isCurrentNote(noteId)) return@launch
                val apiError = toApiException(error)
                CommunityLog.e(
                    TAG,
                    "Community quick comment templates failed: noteId=$noteId code=${apiError.code} msg=${apiError.msg}",
                )
                _quickCommentState.value = CommunityQuickCommentState.Error(apiError.code)
            }
        }
    }

    // Returns 0 when no Content is shown and clamps negative counts to 0.
    internal fun currentCommentCount(): Long =
        ((_uiState.value as? CommunityDetailUiState.Content)?.model?.commentCount ?: 0L)
            .coerceAtLeast(0L)

    // Updates the detail count and its text for the displayed note only, then copies the same
    // total into the comment list if one is shown.
    internal fun updateCommentCount(noteId: Long, count: Long) {
        val current = _uiState.value as? CommunityDetailUiState.Content ?: return
        if (current.model.noteId != noteId) return
        val safeCount = count.coerceAtLeast(0L)
        _uiState.value = current.copy(
            model = current.model.copy(
                commentCount = safeCount,
                commentCountText = formatCount(safeCount),
            ),
        )
        val list = _commentsState.value as? CommunityCommentsUiState.Content ?: return
        _commentsState.value = list.copy(commentCount = safeCount)
    }

    // Counts below 10,000 are shown as is; larger counts are truncated to one decimal in units of
    // 万. For example, 9999 gives "9999", 20000 gives "2万", 12345 gives "1.2万", and 19999 gives
    // "1.9万".
    private fun formatCount(count: Long): String =
        if (count < 10_000L) {
            count.toString()
        } else {
            val remain = count % 10_000L
            if (remain == 0L) "${count / 10_000L}万"
            else "${count / 10_000L}.${remain / 1_000L}万"
        }

    // CONTENT_NOT_FOUND_CODE switches to Inaccessible; every other code shows an Error with retry
    // allowed.
    internal fun handleLoadFailure(noteId: Long, source: String, error: Throwable) {
        val apiError = toApiException(error)
        CommunityLog.e(
            TAG,
            "Community detail load failed: noteId=$noteId source=$source code=${apiError.code} msg=${apiError.msg}",
        )
        if (apiError.code == CONTENT_NOT_FOUND_CODE) {
            setInaccessible(noteId = noteId, errorCode = apiError.code)
            return
        }
        currentDetail = null
        _uiState.value = CommunityDetailUiState.Error(
            message = CommunityDetailMessage.LOAD_FAILED,
            canRetry = true,
            errorCode = apiError.code,
        )
    }

    // The state is published first and the side effects follow. Content with
    // MACHINE_AUDIT_ABNORMAL_STATUS is only logged, and Content whose note status equals OFF_SHELF
    // also sends an OffShelf event. For Inaccessible, the given event is sent only when it is
    // non-null.
    internal fun applyMappedState(
        noteId: Long,
        state: CommunityDetailUiState,
        inaccessibleEvent: CommunityNoteChangedEvent?,
        source: String,
    ) {
        _uiState.value = state
        when (state) {
            is CommunityDetailUiState.Content -> {
                if (state.model.auditStatus == MACHINE_AUDIT_ABNORMAL_STATUS) {
                    CommunityLog.w(
                        TAG,
                        "Community detail machine audit abnormal: noteId=$noteId auditStatus=$MACHINE_AUDIT_ABNORMAL_STATUS",
                    )
                }
                if (state.model.noteStatus == CommunityNoteStatus.OFF_SHELF.value) {
                    emitNoteChanged(CommunityNoteChangedEvent.OffShelf(noteId))
                }
            }
            is CommunityDetailUiState.Inaccessible -> {
                CommunityLog.e(
                    TAG,
                    "Community detail inaccessible: noteId=$noteId source=$source ${state.diagnostic}",
                )
                inaccessibleEvent?.let(::emitNoteChanged)
            }
            else -> Unit
        }
    }

    // Always sends an Inaccessible event, unlike inaccessibleEventFor, which may choose OffShelf
    // from the response.
    private fun setInaccessible(noteId: Long, errorCode: Int?) {
        currentDetail = null
        _uiState.value = CommunityDetailUiState.Inaccessible(errorCode = errorCode)
        CommunityLog.e(
            TAG,
            "Community detail inaccessible: noteId=$noteId source=$currentSource code=$errorCode",
        )
        emitInaccessible(noteId)
    }

    private fun emitInaccessible(noteId: Long) {
        emitNoteChanged(CommunityNoteChangedEvent.Inaccessible(noteId))
    }

    internal fun emitNoteChanged(event: CommunityNoteChangedEvent) {
        _effects.trySend(CommunityDetailEffect.NoteChanged(event))
    }

    // Returns OffShelf only when the response's status equals the OFF_SHELF value; any other
    // status, including null, gives Inaccessible.
    internal fun inaccessibleEventFor(
        noteId: Long,
        response: CommunityFeedItemResp,
    ): CommunityNoteChangedEvent =
        when (response.noteStatus) {
            CommunityNoteStatus.OFF_SHELF.value -> CommunityNoteChangedEvent.OffShelf(noteId)
            else -> CommunityNoteChangedEvent.Inaccessible(noteId)
        }

    // Passes the source through only when it equals "puzzle_result_share" exactly; any other
    // value, or null, gives null.
    internal fun puzzleTrackSourceOrNull(source: String?): String? =
        if (source != null && source == "puzzle_result_share") source else null

    // Stricter than isCurrentNote: reloading the same note still invalidates older requests.
    internal fun isCurrentRequest(noteId: Long, version: Long): Boolean =
        currentNoteId == noteId && requestVersion == version

    internal fun isCurrentNote(noteId: Long): Boolean = currentNoteId == noteId

    // Also requires Content on screen for the same note and the same author.
    private fun isCurrentAuthor(noteId: Long, authorId: Long): Boolean {
        val current = _uiState.value as? CommunityDetailUiState.Content ?: return false
        return isCurrentNote(noteId) && current.model.noteId == noteId &&
            current.model.authorId == authorId
    }

    // Both the action version and the displayed author must still match for a follow result to
    // apply.
    internal fun isCurrentFollowAction(
        noteId: Long,
        authorId: Long,
        version: Long,
    ): Boolean = followRequestVersion == version && isCurrentAuthor(noteId, authorId)

    // If the displayed model has the same note and author, its hasFollow, showFollowButton and
    // authorAccountStatus are carried over; otherwise the model is returned unchanged. This stops
    // like or refetch results from undoing a follow change made while they ran.
    private fun preserveCurrentFollowState(
        model: CommunityDetailUiModel,
    ): CommunityDetailUiModel {
        val current = (_uiState.value as? CommunityDetailUiState.Content)
            ?.model
            ?.takeIf {
                it.noteId == model.noteId && it.authorId == model.authorId
            }
            ?: return model
        return model.copy(
            hasFollow = current.hasFollow,
            showFollowButton = current.showFollowButton,
            authorAccountStatus = current.authorAccountStatus,
        )
    }

    // An ApiException passes through unchanged; any other error is converted by handleException.
    internal fun toApiException(error: Throwable): ApiException =
        error as? ApiException ?: handleException(error)

    // The numeric codes are compared against ApiException.code. INVALID_NOTE_ID_CODE is only
    // produced locally for ids of zero or below, and COMMENT_PAGE_SIZE sets how many comments each
    // page request asks for.
    companion object {
        private const val TAG = "CommunityDetailVM"
        private const val SOURCE_UNKNOWN = "unknown"
        private const val INVALID_NOTE_ID_CODE = -101
        private const val CONTENT_NOT_FOUND_CODE = 1_050_000_000
        private const val DELETE_FORBIDDEN_CODE = 1_050_000_001
        private const val CONTENT_NOT_LIKEABLE_CODE = 1_050_006_000
        private const val LIKE_TOO_FREQUENT_CODE = 1_050_006_001
        private const val LIKE_COOLDOWN_MS = 2_000L
        private const val MACHINE_AUDIT_ABNORMAL_STATUS = 6
        private const val COMMENT_PAGE_SIZE = 20
        private const val QUICK_COMMENT_UNAVAILABLE_CODE = 1_013_030_000
    }
}
