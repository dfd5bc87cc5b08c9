/*
 * Drives a video playback screen: it loads videos in one of four entry modes, follows player
 * callbacks to track position, duration and play state, and runs like, favorite and comment
 * requests with optimistic updates. Load paths replace the whole VideoPlayUiState in
 * mutableUiState, while player callbacks and user actions copy it through update, and one-shot
 * messages go out through the effects flow. Watch progress goes either to a lazily created
 * VideoWatchProgressReporter, when isWatchProgressEnabled holds, or to
 * repository.reportVideoProgress on a separate IO scope. The reporter can be handed off through a
 * token and reclaimed with restoreWatchProgress, and while it is handed off the watch-progress
 * paths leave it alone. Browse counts and browsing history are sent at most once per id for the
 * life of the ViewModel.
 */
package com.brivelix.content.detail.impl.viewmodel

import androidx.lifecycle.viewModelScope
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.content.detail.impl.ContentCommentAvailability
import com.brivelix.content.detail.impl.data.repository.ContentDetailRepository
import com.brivelix.content.detail.impl.model.state.VideoItemUiModel
import com.brivelix.content.detail.impl.model.state.VideoPlayUiState
import com.brivelix.content.detail.impl.model.state.VideoQuality
import com.brivelix.content.detail.impl.model.transmit.resp.QuickCommentResp
import com.brivelix.content.detail.impl.progress.VideoWatchProgressReporter
import com.brivelix.content.detail.impl.ui.video.VideoFullscreenItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class VideoPlayViewModel : CommonViewModel() {
    private val mutableUiState = MutableStateFlow(VideoPlayUiState())
    /**
     * With no replay, effects emitted while nothing collects are dropped; with a collector, the
     * one extra buffer slot lets a single pending emission wait without suspending the emitting
     * coroutine.
     */
    private val mutableEffects = MutableSharedFlow<VideoPlayEffect>(
        extraBufferCapacity = EFFECT_BUFFER_CAPACITY,
    )
    /**
     * One repository per ViewModel, shared by every load, interaction and report call below.
     */
    private val repository = ContentDetailRepository()
    /**
     * Ids whose browsing history was already sent; maybeReportArticleVideoHistory adds article ids
     * to this same set, so both kinds of id share one once-only guard.
     */
    private val reportedVideoIds = mutableSetOf<Long>()
    /**
     * Ids already counted by reportVideoBrowseCountOnce; a video seen again after paging back is
     * not counted twice.
     */
    private val reportedVideoBrowseCountIds = mutableSetOf<Long>()
    /**
     * Kept apart from viewModelScope: SupervisorJob stops one failed report from cancelling the
     * others, and onCleared cancels only the jobs it holds by name, so reports launched here are
     * not cancelled there.
     */
    private val progressReportScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val uiState: StateFlow<VideoPlayUiState> = mutableUiState.asStateFlow()
    val effects: SharedFlow<VideoPlayEffect> = mutableEffects.asSharedFlow()

    /**
     * Cancelled at the start of every load so that a late result from an earlier load cannot
     * overwrite the state of a newer one.
     */
    private var loadJob: Job? = null
    private var interactionJob: Job? = null
    private var quickCommentJob: Job? = null
    private var liveCommentJob: Job? = null
    private var progressReportJob: Job? = null
    /**
     * Created lazily by prepareWatchProgress and reused across videos, or replaced by
     * restoreWatchProgress.
     */
    private var watchProgressReporter: VideoWatchProgressReporter? = null
    /**
     * While true, prepare, update, pause, seek and completion calls skip the reporter, and
     * onCleared leaves it open so it can be reclaimed through its token.
     */
    private var watchProgressHandedOff = false

    /**
     * Picks a load path from entryMode. A "single_video" entry carrying more than one feed id
     * becomes a feed: ids [5, 7] go to loadFeedVideos, while [5] or an empty list go to
     * loadSingleVideo. An unknown mode ends in an error state with no entryMode set.
     */
    fun load(
        entryMode: String,
        videoId: Long,
        collectionId: Long,
        articleId: Long = 0L,
        feedVideoIds: List<Long> = emptyList(),
    ) {
        // This runs before the mode check, so even an entry that then fails its parameter check
        // stops any earlier load.
        loadJob?.cancel()
        when (entryMode) {
            "collection" -> loadCollection(collectionId, videoId)
            "single_video" -> {
                if (feedVideoIds.size > 1) {
                    loadFeedVideos(videoId, feedVideoIds)
                } else {
                    loadSingleVideo(videoId)
                }
            }

            "video_article" -> loadArticleVideo(articleId)
            "feed_video" -> loadFeedVideos(videoId, feedVideoIds)
            else -> mutableUiState.value = VideoPlayUiState(
                loading = false,
                errorMessage = "视频进入模式无效",
            )
        }
    }

    private fun loadFeedVideos(
        videoId: Long,
        feedVideoIds: List<Long>,
    ) {
        // Drops non-positive ids and duplicates, and puts videoId in front when it is missing from
        // the list.
        val normalizedIds = feedVideoIds.normalizedFeedVideoIds(videoId)
        // With a positive videoId the normalized list always contains it, so this check rejects
        // only entries whose videoId is zero or negative.
        if (videoId <= 0L || normalizedIds.isEmpty()) {
            mutableUiState.value = VideoPlayUiState(
                entryMode = "feed_video",
                loading = false,
                errorMessage = "视频参数无效",
            )
            return
        }

        // Placeholder state shown while loading; only entryMode and currentVideoId are set, the
        // rest keep their defaults.
        mutableUiState.value = VideoPlayUiState(
            entryMode = "feed_video",
            currentVideoId = videoId,
        )
        loadJob = viewModelScope.launch {
            val loadedById = mutableMapOf<Long, VideoItemUiModel>()
            // The requested video is fetched first. If it has an enabled collection and that
            // collection loads, the screen switches to collection mode and the feed ids are
            // ignored; if the collection fails, the feed load continues. A failure of this first
            // request ends the load with an error state.
            repository.loadSingleVideo(videoId)
                .onSuccess { item ->
                    val enabledCollectionId = item.enabledCollectionId
                    if (enabledCollectionId != null &&
                        loadCollectionFromDetailItem(
                            item = item,
                            collectionId = enabledCollectionId,
                        )
                    ) {
                        return@launch
                    }
                    loadedById[item.videoId] = item
                }
                .onFailure { throwable ->
                    mutableUiState.value = VideoPlayUiState(
                        entryMode = "feed_video",
                        currentVideoId = videoId,
                        loading = false,
                        errorMessage = throwable.message ?: "视频加载失败",
                    )
                    return@launch
                }

            // The other feed items are fetched one after another in list order; a failed item is
            // only skipped, leaving it out of the feed.
            normalizedIds
                .filter { it != videoId }
                .forEach { itemId ->
                    repository.loadSingleVideo(itemId)
                        .onSuccess { item -> loadedById[item.videoId] = item }
                        .onFailure { throwable ->
                            logProgressReportDebug("Skip feed video item load failed: videoId=$itemId", throwable)
                        }
                }

            // Order follows normalizedIds, not completion order. Example: ids [5, 7, 9] where 7
            // fails give videos [5, 9].
            val videos = normalizedIds.mapNotNull { loadedById[it] }
            // If the requested id is absent, indexOfFirst gives -1 and the feed starts at index 0.
            val currentIndex = videos.indexOfFirst { it.videoId == videoId }.coerceAtLeast(0)
            val current = videos[currentIndex]
            // A missing or zero duration falls back to DEFAULT_DURATION_MS (180000 ms).
            val currentDurationMs = current.durationMs.takeIf { it > 0L } ?: DEFAULT_DURATION_MS
            // Always 0, so the history progress of the item appears only in the debug text, never
            // in the start position.
            val startProgressMs = resolveStartProgressMs()
            logProgressReportDebug(
                "Load feed videos progress: " +
                    "requestedInitialVideoId=$videoId, videoCount=${videos.size}, initialIndex=$currentIndex, " +
                    "videoId=${current.videoId}, historyProgressMs=${current.progressMs}, " +
                    "durationMs=${current.durationMs}, resolvedDurationMs=$currentDurationMs, " +
                    "ratio=${progressRatioText(current.progressMs, currentDurationMs)}, willStartMs=$startProgressMs",
            )
            mutableUiState.value = VideoPlayUiState(
                entryMode = "feed_video",
                currentVideoId = current.videoId,
                currentIndex = currentIndex,
                videos = videos,
                loading = false,
                isPlaying = true,
                playbackPositionMs = startProgressMs,
                durationMs = currentDurationMs,
            )
            // Only the first shown video is counted here; the others are counted when
            // onPageSelected or auto-advance reaches them.
            reportVideoBrowseCountOnce(current.videoId)
        }
    }

    /**
     * Ignores out-of-range and locked pages. Before switching, the page being left is reported at
     * the stored playback position; the new page starts from 0 and its live comments are cleared,
     * not reloaded.
     */
    fun onPageSelected(index: Int) {
        val state = mutableUiState.value
        val item = state.videos.getOrNull(index) ?: return
        if (item.locked) return
        // Selecting the current page again skips the report but still resets the position to the
        // start in the update below.
        if (index != state.currentIndex) {
            reportVideoProgress(state.currentVideo, state.playbackPositionMs, state.collectionId)
        }
        val durationMs = item.durationMs.takeIf { it > 0L } ?: DEFAULT_DURATION_MS
        val startProgressMs = resolveStartProgressMs()
        logProgressReportDebug(
            "Select video page: index=$index, videoId=${item.videoId}, " +
                "historyProgressMs=${item.progressMs}, durationMs=${item.durationMs}, " +
                "resolvedDurationMs=$durationMs, ratio=${progressRatioText(item.progressMs, durationMs)}, " +
                "willStartMs=$startProgressMs, collectionId=${item.collectionId ?: state.collectionId}",
        )
        mutableUiState.update {
            it.copy(
                currentVideoId = item.videoId,
                currentIndex = index,
                isPlaying = true,
                isBuffering = false,
                playbackPositionMs = startProgressMs,
                durationMs = durationMs,
                liveComments = emptyList(),
            )
        }
        reportVideoBrowseCountOnce(item.videoId)
    }

    /**
     * True only in "single_video" or "feed_video" mode, for a video-type item that has no
     * collection id of its own and none on the screen. Example: a feed video with collectionId 12
     * gives false, so its progress goes through repository.reportVideoProgress instead of the
     * reporter.
     */
    fun isWatchProgressEnabled(): Boolean {
        val state = mutableUiState.value
        val video = state.currentVideo ?: return false
        return (state.entryMode == "single_video" ||
            state.entryMode == "feed_video") &&
            video.interactionContentType == CONTENT_TYPE_VIDEO &&
            (video.collectionId ?: state.collectionId) == null
    }

    /**
     * When watch progress does not apply to the current video, any reporter left from an earlier
     * video is paused instead of prepared.
     */
    fun prepareWatchProgress(mediaKey: String, positionMs: Long, durationMs: Long) {
        if (watchProgressHandedOff) return
        if (!isWatchProgressEnabled()) {
            watchProgressReporter?.pause()
            return
        }
        // The reporter is built once and reused; later calls only prepare it for the new video.
        val reporter = watchProgressReporter ?: VideoWatchProgressReporter().also {
            watchProgressReporter = it
        }
        // With no current video the reporter may exist but is not prepared.
        val videoId = mutableUiState.value.currentVideoId ?: return
        reporter.prepare(videoId, mediaKey, positionMs, durationMs)
    }

    /**
     * Does nothing until prepareWatchProgress has created a reporter.
     */
    fun updateWatchProgress(positionMs: Long, durationMs: Long, playing: Boolean) {
        if (watchProgressHandedOff || !isWatchProgressEnabled()) return
        watchProgressReporter?.update(positionMs, durationMs, playing)
    }

    /**
     * Checks only the handoff flag, not isWatchProgressEnabled, so a reporter from a previous
     * eligible video still gets paused.
     */
    fun pauseWatchProgress() {
        if (watchProgressHandedOff) return
        watchProgressReporter?.pause()
    }

    /**
     * Returns null without setting the flag when watch progress does not apply; otherwise the flag
     * is set even when no reporter exists, and null is returned then too.
     */
    fun handoffWatchProgress(): String? {
        if (!isWatchProgressEnabled()) return null
        watchProgressHandedOff = true
        return watchProgressReporter?.handoff()
    }

    /**
     * A null token keeps the current reporter; in either case the handoff flag is cleared so this
     * ViewModel drives the reporter again.
     */
    fun restoreWatchProgress(token: String?) {
        watchProgressReporter = token?.let { VideoWatchProgressReporter.acquire(it) } ?: watchProgressReporter
        watchProgressHandedOff = false
    }

    /**
     * Ignored in an error state or with no current video; a pause stops the reporter before the
     * state changes.
     */
    fun setPlaying(playing: Boolean) {
        val state = mutableUiState.value
        if (state.errorMessage != null || state.currentVideo == null) return
        if (!playing) pauseWatchProgress()
        mutableUiState.update { it.copy(isPlaying = playing, isBuffering = false) }
    }

    /**
     * Unlike setPlaying, this applies even in an error state or with no current video.
     */
    fun pause() {
        pauseWatchProgress()
        mutableUiState.update {
            it.copy(
                isPlaying = false,
                isBuffering = false,
            )
        }
    }

    /**
     * Changes only the UI state; the reporter is not called here.
     */
    fun resumeFromBackground() {
        val state = mutableUiState.value
        if (state.errorMessage != null || state.currentVideo == null) return
        mutableUiState.update {
            it.copy(
                isPlaying = true,
                isBuffering = false,
            )
        }
    }

    /**
     * Resets the position to 0, so the next playback of this video starts at the beginning.
     */
    fun releasePlayback() {
        pauseWatchProgress()
        mutableUiState.update {
            it.copy(
                isPlaying = false,
                isBuffering = false,
                playbackPositionMs = START_PLAYBACK_POSITION_MS,
            )
        }
    }

    /**
     * Takes the player's duration when positive, otherwise keeps the stored one, then clamps the
     * position into it. Example: position 200000 with a prepared duration of 150000 becomes
     * 150000. The return value is always false.
     */
    fun onPlayerPrepared(durationMs: Long): Boolean {
        mutableUiState.update {
            val preparedDurationMs = durationMs.takeIf { value -> value > 0L } ?: it.durationMs
            logProgressReportDebug(
                "Player prepared progress analysis: " +
                    "videoId=${it.currentVideoId}, currentProgressMs=${it.playbackPositionMs}, " +
                    "preparedDurationMs=$durationMs, stateDurationMs=${it.durationMs}, " +
                    "ratio=${progressRatioText(it.playbackPositionMs, preparedDurationMs)}, ignoreHistory=true",
            )
            it.copy(
                loading = false,
                isBuffering = false,
                playbackPositionMs = it.playbackPositionMs.coerceIn(START_PLAYBACK_POSITION_MS, preparedDurationMs),
                durationMs = preparedDurationMs,
            )
        }
        return false
    }

    fun onPlayerPlaying() {
        mutableUiState.update { it.copy(isPlaying = true, isBuffering = false) }
    }

    /**
     * Clamps the position into the duration, reports progress and history with that clamped value,
     * then stores it with playing and buffering off.
     */
    fun onPlayerPaused(positionMs: Long, durationMs: Long) {
        val state = mutableUiState.value
        val resolvedDurationMs = durationMs.takeIf { it > 0L } ?: state.durationMs
        val safePositionMs = positionMs.coerceIn(START_PLAYBACK_POSITION_MS, resolvedDurationMs)
        reportVideoProgress(state.currentVideo, safePositionMs, state.collectionId)
        maybeReportVideoHistory(
            videoId = state.currentVideo?.videoId,
            positionMs = safePositionMs,
            durationMs = resolvedDurationMs,
        )
        mutableUiState.update {
            it.copy(
                isPlaying = false,
                isBuffering = false,
                playbackPositionMs = safePositionMs,
                durationMs = durationMs.takeIf { value -> value > 0L } ?: it.durationMs,
            )
        }
    }

    /**
     * Reports the current position without changing the UI state; both reports get the same
     * clamped value.
     */
    fun reportCurrentPlaybackProgress(positionMs: Long, durationMs: Long) {
        val state = mutableUiState.value
        val resolvedDurationMs = durationMs.takeIf { it > 0L } ?: state.durationMs
        reportVideoProgress(state.currentVideo, positionMs.coerceIn(START_PLAYBACK_POSITION_MS, resolvedDurationMs), state.collectionId)
        maybeReportVideoHistory(
            videoId = state.currentVideo?.videoId,
            positionMs = positionMs.coerceIn(START_PLAYBACK_POSITION_MS, resolvedDurationMs),
            durationMs = resolvedDurationMs,
        )
    }

    /**
     * Stores the clamped position on every tick and lets maybeReportVideoHistory decide whether
     * the history threshold has been reached. Example: with a 60000 ms video, a tick at 2000 sends
     * nothing and a tick at 3500 sends history once.
     */
    fun onPlayerProgress(positionMs: Long, durationMs: Long) {
        val videoId = mutableUiState.value.currentVideoId
        val resolvedDurationMs = durationMs.takeIf { it > 0L } ?: mutableUiState.value.durationMs
        val safePositionMs = positionMs.coerceIn(START_PLAYBACK_POSITION_MS, resolvedDurationMs)
        mutableUiState.update {
            it.copy(
                playbackPositionMs = safePositionMs,
                durationMs = resolvedDurationMs,
            )
        }
        maybeReportVideoHistory(
            videoId = videoId,
            positionMs = safePositionMs,
            durationMs = resolvedDurationMs,
        )
    }

    /**
     * Buffering pauses the reporter; the end of buffering does not resume it from here.
     */
    fun onPlayerBuffering(buffering: Boolean) {
        if (buffering) pauseWatchProgress()
        mutableUiState.update { it.copy(isBuffering = buffering) }
    }

    /**
     * Reports completion at the full duration to the reporter, history and progress, then moves to
     * the next item if it exists and is unlocked. Example: at index 2 of four items with index 3
     * unlocked, playback moves to index 3 from 0; at the last item the position resets to 0 and
     * isPlaying stays true whenever a current video exists.
     */
    fun onPlayerCompleted(durationMs: Long) {
        val state = mutableUiState.value
        val completedDurationMs = durationMs.takeIf { it > 0L } ?: state.durationMs
        if (!watchProgressHandedOff && isWatchProgressEnabled()) {
            watchProgressReporter?.completed(completedDurationMs, completedDurationMs)
        }
        maybeReportVideoHistory(
            videoId = state.currentVideoId,
            positionMs = completedDurationMs,
            durationMs = completedDurationMs,
        )
        reportVideoProgress(state.currentVideo, completedDurationMs, state.collectionId)
        // Set inside the update lambda, which MutableStateFlow.update may run again on contention;
        // the browse count is sent once, after the update has committed.
        var nextVideoId: Long? = null
        mutableUiState.update {
            val nextIndex = it.currentIndex + 1
            // A locked next item stops auto-advance, as in onPageSelected.
            val nextVideo = it.videos.getOrNull(nextIndex)?.takeIf { item -> !item.locked }
            if (nextVideo != null) {
                nextVideoId = nextVideo.videoId
                val nextDurationMs = nextVideo.durationMs.takeIf { value -> value > 0L } ?: DEFAULT_DURATION_MS
                it.copy(
                    currentVideoId = nextVideo.videoId,
                    currentIndex = nextIndex,
                    isPlaying = true,
                    isBuffering = false,
                    playbackPositionMs = resolveStartProgressMs(),
                    durationMs = nextDurationMs,
                )
            } else {
                it.copy(
                    isPlaying = it.currentVideo != null,
                    isBuffering = false,
                    playbackPositionMs = START_PLAYBACK_POSITION_MS,
                    durationMs = durationMs.takeIf { value -> value > 0L } ?: it.durationMs,
                )
            }
        }
        nextVideoId?.let(::reportVideoBrowseCountOnce)
    }

    /**
     * The error message set here later makes setPlaying and resumeFromBackground return early.
     */
    fun onPlayerError(reason: String) {
        pauseWatchProgress()
        mutableUiState.update {
            it.copy(
                loading = false,
                errorMessage = "视频播放失败: $reason",
                isPlaying = false,
                isBuffering = false,
            )
        }
    }

    /**
     * The reporter receives the raw position while the state stores it clamped to the duration.
     * Example: seeking to 500000 with a duration of 180000 stores 180000.
     */
    fun seekTo(positionMs: Long) {
        if (!watchProgressHandedOff && isWatchProgressEnabled()) {
            watchProgressReporter?.seek(positionMs)
        }
        mutableUiState.update {
            it.copy(playbackPositionMs = positionMs.coerceIn(START_PLAYBACK_POSITION_MS, it.durationMs))
        }
    }

    /**
     * Live comments can be on only when ContentCommentAvailability allows them; turning them off
     * clears the list and cancels an in-flight load.
     */
    fun setLiveCommentsEnabled(enabled: Boolean) {
        mutableUiState.update {
            it.copy(
                liveCommentsEnabled = ContentCommentAvailability.enabled && enabled,
                liveComments = if (ContentCommentAvailability.enabled && enabled) {
                    it.liveComments
                } else {
                    emptyList()
                },
            )
        }
        if (ContentCommentAvailability.enabled && enabled) {
            loadCurrentVideoLiveComments()
        } else {
            liveCommentJob?.cancel()
        }
    }

    /**
     * Loads comments for the current video. The result is applied only if that video is still
     * current when it arrives, blank contents are dropped, and a failure leaves the list as it
     * was.
     */
    fun loadCurrentVideoLiveComments() {
        val state = mutableUiState.value
        val video = state.currentVideo ?: return
        if (!ContentCommentAvailability.enabled || !state.liveCommentsEnabled) {
            mutableUiState.update { it.copy(liveComments = emptyList()) }
            return
        }

        // Cancelling the previous load keeps comments of an earlier video from landing after a
        // newer request.
        liveCommentJob?.cancel()
        liveCommentJob = viewModelScope.launch {
            repository.loadContentComments(interactionContentId(video), video.interactionContentType)
                .onSuccess { list ->
                    val comments = list.first.mapNotNull { it.content?.takeIf(String::isNotBlank) }
                    mutableUiState.update {
                        if (it.currentVideoId == video.videoId) {
                            it.copy(liveComments = comments)
                        } else {
                            it
                        }
                    }
                }
        }
    }

    /**
     * Does nothing when the current video has no switchable quality. SUPER_HIGH switches to
     * STANDARD, and any other quality switches to SUPER_HIGH; the reporter is paused and buffering
     * is shown until the player reports again.
     */
    fun switchQuality(positionMs: Long) {
        val state = mutableUiState.value
        val currentVideo = state.currentVideo
        if (currentVideo == null || !currentVideo.hasSwitchableQuality) return

        pauseWatchProgress()
        val nextQuality = if (state.selectedQuality == VideoQuality.SUPER_HIGH) {
            VideoQuality.STANDARD
        } else {
            VideoQuality.SUPER_HIGH
        }
        mutableUiState.update {
            it.copy(
                isPlaying = state.isPlaying,
                isBuffering = true,
                selectedQuality = nextQuality,
                playbackPositionMs = positionMs.coerceIn(START_PLAYBACK_POSITION_MS, it.durationMs),
            )
        }
    }

    /**
     * Merges the result of a fullscreen session back into this screen; it is ignored when videoId
     * is not in the current list. Playlist entries update their matching items, and the scalar
     * like, favorite and comment arguments apply only to the current item when the playlist has no
     * entry for it.
     */
    fun applyFullscreenPlaybackResult(
        videoId: Long,
        progressMs: Long,
        selectedQuality: VideoQuality,
        replayFromStart: Boolean,
        liked: Boolean,
        favorited: Boolean,
        likeCount: Int,
        favoriteCount: Int,
        commentCount: Int,
        playlist: List<VideoFullscreenItem> = emptyList(),
    ) {
        val state = mutableUiState.value
        val currentIndex = state.videos.indexOfFirst { it.videoId == videoId }
        if (currentIndex < 0) return

        val currentItem = state.videos[currentIndex]
        // Duration fallback chain: the item's duration, then the state's, then
        // DEFAULT_DURATION_MS. Example: an item with 0 and a state with 90000 give 90000; both 0
        // give 180000.
        val durationMs = currentItem.durationMs.takeIf { it > 0L }
            ?: state.durationMs.takeIf { it > 0L }
            ?: DEFAULT_DURATION_MS
        val startPositionMs = if (replayFromStart) {
            START_PLAYBACK_POSITION_MS
        } else {
            progressMs.coerceIn(START_PLAYBACK_POSITION_MS, durationMs)
        }
        mutableUiState.update { uiState ->
            val playlistById = playlist.associateBy { it.videoId }
            uiState.copy(
                currentVideoId = currentItem.videoId,
                currentIndex = currentIndex,
                videos = uiState.videos.map { item ->
                    val updated = playlistById[item.videoId]
                    // A playlist entry wins over the scalar arguments, even for the current item.
                    when {
                        updated != null -> item.copy(
                            progressMs = updated.progressMs,
                            liked = updated.liked,
                            favorited = updated.favorited,
                            likeCount = updated.likeCount,
                            favoriteCount = updated.favoriteCount,
                            commentCount = updated.commentCount,
                        )
                        item.videoId == currentItem.videoId -> item.copy(
                            liked = liked,
                            favorited = favorited,
                            likeCount = likeCount,
                            favoriteCount = favoriteCount,
                            commentCount = commentCount,
                        )
                        else -> item
                    }
                },
                isPlaying = true,
                isBuffering = false,
                selectedQuality = selectedQuality,
                playbackPositionMs = startPositionMs,
                durationMs = durationMs,
                liveComments = emptyList(),
            )
        }
        // Goes through seekTo so the reporter, when in use, also learns of the jump to 0.
        if (replayFromStart) {
            seekTo(START_PLAYBACK_POSITION_MS)
        }
        // When the reporter is in use, nothing is reported here; otherwise the start position is
        // sent at once through the repository.
        if (!isWatchProgressEnabled()) {
            reportVideoProgress(currentItem, startPositionMs, state.collectionId)
        }
    }

    /**
     * Optimistic like toggle: the count changes at once and interactionLoading blocks further
     * likes, favorites and comments until the server replies. On failure the item snapshot taken
     * before the tap is written back and an effect tells the UI. Example: unliking at likeCount 0
     * keeps 0 through delta.
     */
    fun toggleLike() {
        val state = mutableUiState.value
        val video = state.currentVideo ?: return
        if (state.interactionLoading) return

        val nextLiked = !video.liked
        updateCurrentVideoInteraction(
            item = video.copy(liked = nextLiked, likeCount = video.likeCount.delta(nextLiked)),
            interactionLoading = true,
        )
        interactionJob = viewModelScope.launch {
            repository.toggleContentLike(interactionContentId(video), video.interactionContentType)
                .onSuccess {
                    mutableUiState.update { it.copy(interactionLoading = false) }
                }
                .onFailure {
                    // Writes back the whole pre-tap copy of the item, not only the like fields.
                    updateCurrentVideoInteraction(video, interactionLoading = false)
                    mutableEffects.emit(VideoPlayEffect.ShowLikeSyncFailed)
                }
        }
    }

    /**
     * Same optimistic flow as toggleLike, for the favorite flag and count.
     */
    fun toggleFavorite() {
        val state = mutableUiState.value
        val video = state.currentVideo ?: return
        if (state.interactionLoading) return

        val nextFavorited = !video.favorited
        updateCurrentVideoInteraction(
            item = video.copy(favorited = nextFavorited, favoriteCount = video.favoriteCount.delta(nextFavorited)),
            interactionLoading = true,
        )
        interactionJob = viewModelScope.launch {
            repository.toggleContentFavorite(interactionContentId(video), video.interactionContentType)
                .onSuccess {
                    mutableUiState.update { it.copy(interactionLoading = false) }
                }
                .onFailure {
                    updateCurrentVideoInteraction(video, interactionLoading = false)
                    mutableEffects.emit(VideoPlayEffect.ShowFavoriteSyncFailed)
                }
        }
    }

    /**
     * Quick comments are delivered as an effect, not kept in state; the loading flag stops a
     * second request while one runs.
     */
    fun loadQuickComments() {
        if (!ContentCommentAvailability.enabled || mutableUiState.value.quickCommentsLoading) return
        quickCommentJob?.cancel()
        quickCommentJob = viewModelScope.launch {
            mutableUiState.update { it.copy(quickCommentsLoading = true) }
            // Read after the loading flag is set; with no current video the video content type is
            // used.
            val contentType = mutableUiState.value.currentVideo?.interactionContentType
                ?: CONTENT_TYPE_VIDEO
            repository.loadQuickComments(contentType)
                .onSuccess { quickComments ->
                    mutableUiState.update { it.copy(quickCommentsLoading = false) }
                    mutableEffects.emit(VideoPlayEffect.ShowQuickComments(quickComments))
                }
                .onFailure {
                    mutableUiState.update { it.copy(quickCommentsLoading = false) }
                    mutableEffects.emit(VideoPlayEffect.ShowQuickCommentLoadFailed)
                }
        }
    }

    /**
     * Needs comments enabled, a current video, a comment id and no interaction in flight. The
     * count rises by one at once; on success the comment text is appended to the live comments,
     * and on failure the pre-submit item is restored.
     */
    fun submitQuickComment(comment: QuickCommentResp) {
        if (!ContentCommentAvailability.enabled) return
        val state = mutableUiState.value
        val video = state.currentVideo ?: return
        val commentId = comment.id ?: return
        if (state.interactionLoading) return

        updateCurrentVideoInteraction(
            item = video.copy(commentCount = video.commentCount + 1),
            interactionLoading = true,
        )
        interactionJob = viewModelScope.launch {
            repository.createContentComment(
                interactionContentId(video),
                video.interactionContentType,
                commentId,
            ).onSuccess {
                mutableUiState.update {
                    it.copy(
                        interactionLoading = false,
                        liveComments = it.liveComments.appendLiveComment(comment.content),
                    )
                }
                mutableEffects.emit(VideoPlayEffect.ShowCommentSuccess)
            }.onFailure {
                updateCurrentVideoInteraction(video, interactionLoading = false)
                mutableEffects.emit(VideoPlayEffect.ShowCommentSyncFailed)
            }
        }
    }

    /**
     * Skipped in article mode. Server values are applied only when no like, favorite or comment
     * request is in flight, so an optimistic value is not overwritten by an older server reply.
     */
    fun refreshCurrentVideoInteraction() {
        val state = mutableUiState.value
        if (state.entryMode == "video_article") return
        val currentVideoId = state.currentVideoId ?: return
        viewModelScope.launch {
            repository.loadSingleVideo(currentVideoId)
                .onSuccess { item ->
                    if (!mutableUiState.value.interactionLoading) {
                        updateCurrentVideoInteractionFrom(item)
                    }
                }
        }
    }

    /**
     * Shows the first video of the article result, starting at 0 and playing only if the result
     * asks for autoPlay. Article history and the article browse count are sent before the state is
     * set; the browse count here has no once-only guard.
     */
    private fun loadArticleVideo(articleId: Long) {
        if (articleId <= 0L) {
            mutableUiState.value = VideoPlayUiState(
                entryMode = "video_article",
                loading = false,
                errorMessage = "文章视频参数无效",
            )
            return
        }

        mutableUiState.value = VideoPlayUiState(
            entryMode = "video_article",
        )
        loadJob = viewModelScope.launch {
            repository.loadArticleVideo(articleId)
                .onSuccess { data ->
                    val current = data.videos.first()
                    val durationMs = current.durationMs.takeIf { it > 0L } ?: DEFAULT_DURATION_MS
                    maybeReportArticleVideoHistory(data.articleId)
                    repository.addArticleBrowseCount(data.articleId)
                    mutableUiState.value = VideoPlayUiState(
                        entryMode = "video_article",
                        collectionId = current.collectionId,
                        collectionTitle = data.collectionTitle,
                        currentVideoId = current.videoId,
                        currentIndex = 0,
                        videos = data.videos,
                        loading = false,
                        isPlaying = data.autoPlay,
                        playbackPositionMs = START_PLAYBACK_POSITION_MS,
                        durationMs = durationMs,
                    )
                }
                .onFailure { throwable ->
                    mutableUiState.value = VideoPlayUiState(
                        entryMode = "video_article",
                        loading = false,
                        errorMessage = throwable.message ?: "文章视频加载失败",
                    )
                }
        }
    }

    /**
     * Same flow as the feed load for one item: a positive id is required, an enabled collection
     * takes over when it loads, and otherwise the single item plays from 0. An invalid id gives an
     * error state with no entryMode set.
     */
    private fun loadSingleVideo(videoId: Long) {
        if (videoId <= 0L) {
            mutableUiState.value = VideoPlayUiState(
                loading = false,
                errorMessage = "视频参数无效",
            )
            return
        }

        mutableUiState.value = VideoPlayUiState(
            entryMode = "single_video",
            currentVideoId = videoId,
        )
        loadJob = viewModelScope.launch {
            repository.loadSingleVideo(videoId)
                .onSuccess { item ->
                    val enabledCollectionId = item.enabledCollectionId
                    if (enabledCollectionId != null &&
                        loadCollectionFromDetailItem(
                            item = item,
                            collectionId = enabledCollectionId,
                        )
                    ) {
                        return@launch
                    }
                    val durationMs = item.durationMs.takeIf { it > 0L } ?: DEFAULT_DURATION_MS
                    val startProgressMs = resolveStartProgressMs()
                    logProgressReportDebug(
                        "Load single video progress: videoId=${item.videoId}, historyProgressMs=${item.progressMs}, " +
                            "durationMs=${item.durationMs}, resolvedDurationMs=$durationMs, " +
                            "ratio=${progressRatioText(item.progressMs, durationMs)}, willStartMs=$startProgressMs",
                    )
                    mutableUiState.value = VideoPlayUiState(
                        entryMode = "single_video",
                        currentVideoId = item.videoId,
                        videos = listOf(item),
                        loading = false,
                        isPlaying = true,
                        playbackPositionMs = startProgressMs,
                        durationMs = durationMs,
                    )
                    reportVideoBrowseCountOnce(item.videoId)
                }
                .onFailure { throwable ->
                    mutableUiState.value = VideoPlayUiState(
                        entryMode = "single_video",
                        currentVideoId = videoId,
                        loading = false,
                        errorMessage = throwable.message ?: "视频加载失败",
                    )
                }
        }
    }

    /**
     * Returns true when the collection loaded and replaced the state, false when it failed,
     * letting the caller go on in its own mode. The title is the first non-blank title among the
     * collection videos, then the detail item's non-blank title, then a fixed default.
     */
    private suspend fun loadCollectionFromDetailItem(
        item: VideoItemUiModel,
        collectionId: Long,
    ): Boolean {
        var fallbackToOriginalMode = false
        repository.loadCollection(collectionId)
            .onSuccess { videos ->
                val currentIndex = videos.indexOfFirst { it.videoId == item.videoId }
                    .coerceAtLeast(0)
                val current = videos[currentIndex]
                val durationMs = current.durationMs.takeIf { it > 0L } ?: DEFAULT_DURATION_MS
                val startProgressMs = resolveStartProgressMs()
                logProgressReportDebug(
                    "Load collection from video detail: collectionId=$collectionId, " +
                        "requestedInitialVideoId=${item.videoId}, videoCount=${videos.size}, " +
                        "initialIndex=$currentIndex, videoId=${current.videoId}, " +
                        "historyProgressMs=${current.progressMs}, durationMs=${current.durationMs}, " +
                        "resolvedDurationMs=$durationMs, ratio=${progressRatioText(current.progressMs, durationMs)}, " +
                        "willStartMs=$startProgressMs",
                )
                mutableUiState.value = VideoPlayUiState(
                    entryMode = "collection",
                    collectionId = collectionId,
                    collectionTitle = videos.firstNotNullOfOrNull { it.collectionTitle?.takeIf(String::isNotBlank) }
                        ?: item.collectionTitle?.takeIf(String::isNotBlank)
                        ?: "视频合集",
                    currentVideoId = current.videoId,
                    currentIndex = currentIndex,
                    videos = videos,
                    loading = false,
                    isPlaying = true,
                    playbackPositionMs = startProgressMs,
                    durationMs = durationMs,
                )
                reportVideoBrowseCountOnce(current.videoId)
            }
            .onFailure { throwable ->
                fallbackToOriginalMode = true
                logProgressReportDebug(
                    "Load collection from video detail failed, fallback to original mode: " +
                        "collectionId=$collectionId, videoId=${item.videoId}",
                    throwable,
                )
            }
        return !fallbackToOriginalMode
    }

    /**
     * Starts at the requested video, or at index 0 when that id is not in the collection. Unlike
     * loadCollectionFromDetailItem, the title takes the first non-null title even if it is blank.
     */
    private fun loadCollection(
        collectionId: Long,
        initialVideoId: Long,
    ) {
        if (collectionId <= 0L) {
            mutableUiState.value = VideoPlayUiState(
                entryMode = "collection",
                loading = false,
                errorMessage = "合集参数无效",
            )
            return
        }

        mutableUiState.value = VideoPlayUiState(
            entryMode = "collection",
            collectionId = collectionId,
        )
        loadJob = viewModelScope.launch {
            repository.loadCollection(collectionId)
                .onSuccess { videos ->
                    val currentIndex = videos.indexOfFirst { it.videoId == initialVideoId }
                        .coerceAtLeast(0)
                    val current = videos[currentIndex]
                    val durationMs = current.durationMs.takeIf { it > 0L } ?: DEFAULT_DURATION_MS
                    val startProgressMs = resolveStartProgressMs()
                    logProgressReportDebug(
                        "Load collection progress: collectionId=$collectionId, requestedInitialVideoId=$initialVideoId, " +
                            "videoCount=${videos.size}, initialIndex=$currentIndex, videoId=${current.videoId}, " +
                            "historyProgressMs=${current.progressMs}, durationMs=${current.durationMs}, " +
                            "resolvedDurationMs=$durationMs, ratio=${progressRatioText(current.progressMs, durationMs)}, " +
                            "willStartMs=$startProgressMs",
                    )
                    mutableUiState.value = VideoPlayUiState(
                        entryMode = "collection",
                        collectionId = collectionId,
                        collectionTitle = videos.firstNotNullOfOrNull { it.collectionTitle } ?: "视频合集",
                        currentVideoId = current.videoId,
                        currentIndex = currentIndex,
                        videos = videos,
                        loading = false,
                        isPlaying = true,
                        playbackPositionMs = startProgressMs,
                        durationMs = durationMs,
                    )
                    reportVideoBrowseCountOnce(current.videoId)
                }
                .onFailure { throwable ->
                    mutableUiState.value = VideoPlayUiState(
                        entryMode = "collection",
                        collectionId = collectionId,
                        loading = false,
                        errorMessage = throwable.message ?: "合集加载失败",
                    )
                }
        }
    }

    /**
     * A reporter that has been handed off is left open so it can be reclaimed through its token;
     * otherwise it is closed before the jobs are cancelled.
     */
    override fun onCleared() {
        if (!watchProgressHandedOff) {
            watchProgressReporter?.close()
        }
        loadJob?.cancel()
        interactionJob?.cancel()
        quickCommentJob?.cancel()
        liveCommentJob?.cancel()
        super.onCleared()
    }

    /**
     * Skips a null video and article-type items. When the reporter applies, the position goes to
     * the reporter as not playing and the reporter is paused; otherwise a request is launched on
     * progressReportScope. The reporter call takes the duration from the current state, not from
     * the caller.
     */
    private fun reportVideoProgress(video: VideoItemUiModel?, progressMs: Long, collectionId: Long?) {
        if (video == null) {
            logProgressReportDebug("Skip report video progress: current video is null.")
            return
        }
        if (video.interactionContentType == CONTENT_TYPE_ARTICLE) {
            logProgressReportDebug(
                "Skip report article video progress: articleId=${video.articleId}, videoId=${video.videoId}",
            )
            return
        }
        // The item's own collection id takes precedence over the screen's.
        val resolvedCollectionId = video.collectionId ?: collectionId
        if (isWatchProgressEnabled()) {
            if (!watchProgressHandedOff) {
                watchProgressReporter?.update(progressMs, mutableUiState.value.durationMs, false)
                watchProgressReporter?.pause()
            }
            return
        }
        logProgressReportDebug(
            "Schedule report video progress: videoId=${video.videoId}, progressMs=$progressMs, collectionId=$resolvedCollectionId",
        )
        progressReportJob = progressReportScope.launch {
            logProgressReportDebug(
                "Start report video progress: videoId=${video.videoId}, progressMs=$progressMs, collectionId=$resolvedCollectionId",
            )
            repository.reportVideoProgress(
                video.videoId,
                progressMs,
                resolvedCollectionId,
            ).onSuccess {
                logProgressReportDebug(
                    "Report video progress success: videoId=${video.videoId}, progressMs=$progressMs, collectionId=$resolvedCollectionId",
                )
            }.onFailure { throwable ->
                logProgressReportDebug(
                    "Report video progress failed: videoId=${video.videoId}, progressMs=$progressMs, collectionId=$resolvedCollectionId",
                    throwable,
                )
            }
        }
    }

    /**
     * In article mode this sends article history for the current item instead, whatever the
     * position. For videos it requires login, a positive duration and a non-negative position; a
     * video longer than 3000 ms must reach 3000 ms first, while a shorter one qualifies at any
     * position. Each id is sent once and the result is ignored.
     */
    private fun maybeReportVideoHistory(videoId: Long?, positionMs: Long, durationMs: Long) {
        if (mutableUiState.value.entryMode == "video_article") {
            maybeReportArticleVideoHistory(mutableUiState.value.currentVideo?.articleId)
            return
        }
        if (videoId == null || !isCenterUserLoggedIn() || durationMs <= 0L || positionMs < 0L) return
        if (durationMs > HISTORY_REPORT_THRESHOLD_MS && positionMs < HISTORY_REPORT_THRESHOLD_MS) return
        if (!reportedVideoIds.add(videoId)) return

        viewModelScope.launch {
            repository.createVideoBrowsingHistory(videoId)
        }
    }

    /**
     * Article mode is skipped here; loadArticleVideo sends the article browse count instead.
     */
    private fun reportVideoBrowseCountOnce(videoId: Long) {
        if (mutableUiState.value.entryMode == "video_article") return
        if (!reportedVideoBrowseCountIds.add(videoId)) return

        viewModelScope.launch {
            repository.addVideoBrowseCount(videoId)
        }
    }

    /**
     * Requires login and uses the same once-only set as video history.
     */
    private fun maybeReportArticleVideoHistory(articleId: Long?) {
        if (articleId == null || !isCenterUserLoggedIn()) return
        if (!reportedVideoIds.add(articleId)) return

        viewModelScope.launch {
            repository.createArticleBrowsingHistory(articleId)
        }
    }

    /**
     * Article-type items interact under their article id, falling back to the video id when it is
     * missing.
     */
    private fun interactionContentId(video: VideoItemUiModel): Long {
        return if (video.interactionContentType == CONTENT_TYPE_ARTICLE) {
            video.articleId ?: video.videoId
        } else {
            video.videoId
        }
    }

    /**
     * A null or blank content returns the list unchanged.
     */
    private fun List<String>.appendLiveComment(content: String?): List<String> {
        val safeContent = content?.takeIf(String::isNotBlank) ?: return this
        return this + safeContent
    }

    /**
     * True only when both items are article-type and share a non-null article id, so several
     * videos of one article can share counts.
     */
    private fun VideoItemUiModel.isSameArticleVideo(other: VideoItemUiModel): Boolean {
        return interactionContentType == CONTENT_TYPE_ARTICLE &&
            other.interactionContentType == CONTENT_TYPE_ARTICLE &&
            articleId != null &&
            articleId == other.articleId
    }

    /**
     * A failed lookup counts as logged out, and a missing or non-positive center user id also
     * gives false.
     */
    private fun isCenterUserLoggedIn(): Boolean {
        val auth = runCatching { Aster.resolve(AuthCapability::class.java) }.getOrNull() ?: return false
        return auth.isLoggedIn() && (auth.currentCenterUserId() ?: 0L) > 0L
    }

    // Intentionally a no-op.
    private fun logProgressReportDebug(message: String, throwable: Throwable? = null) {}

    /**
     * Whole percent, truncated, with negative progress treated as 0. Example: 45000 of 180000
     * gives 4500000 / 180000 = "25%"; a non-positive duration gives "unknown".
     */
    private fun progressRatioText(progressMs: Long, durationMs: Long): String {
        if (durationMs <= 0L) return "unknown"
        val ratio = progressMs.coerceAtLeast(START_PLAYBACK_POSITION_MS) * PROGRESS_PERCENT_DENOMINATOR / durationMs
        return "$ratio%"
    }

    /**
     * The matching item is replaced whole, and other items of the same article get only the like,
     * favorite and comment fields, keeping their own playback data.
     */
    private fun updateCurrentVideoInteraction(item: VideoItemUiModel, interactionLoading: Boolean) {
        mutableUiState.update {
            it.copy(
                videos = it.videos.map { current ->
                    when {
                        current.videoId == item.videoId -> item
                        current.isSameArticleVideo(item) -> current.copy(
                            liked = item.liked,
                            favorited = item.favorited,
                            likeCount = item.likeCount,
                            favoriteCount = item.favoriteCount,
                            commentCount = item.commentCount,
                        )
                        else -> current
                    }
                },
                interactionLoading = interactionLoading,
            )
        }
    }

    /**
     * Copies server counts onto the exact video id only, without spreading them to other items of
     * the same article, and clears interactionLoading.
     */
    private fun updateCurrentVideoInteractionFrom(source: VideoItemUiModel) {
        mutableUiState.update {
            it.copy(
                videos = it.videos.map { current ->
                    if (current.videoId == source.videoId) {
                        current.copy(
                            liked = source.liked,
                            favorited = source.favorited,
                            likeCount = source.likeCount,
                            favoriteCount = source.favoriteCount,
                            commentCount = source.commentCount,
                        )
                    } else {
                        current
                    }
                },
                interactionLoading = false,
            )
        }
    }

    /**
     * Moves a count by one and never below 0. Example: 3 with increment gives 4, 0 without
     * increment gives 0.
     */
    private fun Int.delta(increment: Boolean): Int {
        return (this + if (increment) 1 else -1).coerceAtLeast(0)
    }

    // Playback always starts from the beginning; history progress is ignored.
    private fun resolveStartProgressMs(): Long {
        return 0L
    }

    /**
     * Example: [0, 7, 7, 9] with initial 5 gives [5, 7, 9]; with initial 9 gives [7, 9], keeping 9
     * in its place rather than moving it to the front.
     */
    private fun List<Long>.normalizedFeedVideoIds(initialVideoId: Long): List<Long> {
        val ids = filter { it > 0L }.distinct()
        if (initialVideoId <= 0L || ids.contains(initialVideoId)) return ids
        return listOf(initialVideoId) + ids
    }

    private companion object {
        const val TAG = "VideoPlayViewModel"
        const val PROGRESS_REPORT_TAG = "VideoProgressReport"
        const val START_PLAYBACK_POSITION_MS = 0L
        /**
         * 180000 ms is three minutes, used whenever an item has no positive duration.
         */
        const val DEFAULT_DURATION_MS = 180_000L
        /**
         * Videos longer than this must be watched this far before browsing history is sent.
         */
        const val HISTORY_REPORT_THRESHOLD_MS = 3_000L
        const val PROGRESS_PERCENT_DENOMINATOR = 100L
        /**
         * Content type codes compared with interactionContentType and passed to repository calls.
         */
        const val CONTENT_TYPE_VIDEO = 3
        const val CONTENT_TYPE_ARTICLE = 2
        /**
         * Matches the single extra slot described at mutableEffects.
         */
        const val EFFECT_BUFFER_CAPACITY = 1
    }

}
