/*
 * Runs a portrait, vertically paged video player in which each pager page supplies a display
 * surface and one shared player controller draws into the surface of the current video. View-model
 * state goes through render, which shows or hides the screen's parts and then calls renderPlayer
 * to load new media or to match play or pause to the state. Player listener callbacks send events
 * back to the view model. Two flags are kept in step everywhere: currentPlayerExpectedPlaying is
 * what the screen wants, and currentPlayerActualPlaying is what the player last confirmed.
 * Fullscreen playback is handed off through an activity result, and most callbacks are ignored
 * until that result returns.
 */
package com.brivelix.content.detail.impl.ui.video

import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.common.ui.CommonActivity
import com.brivelix.content.detail.impl.ContentCommentAvailability
import com.brivelix.content.detail.impl.R
import com.brivelix.content.detail.impl.databinding.ContentDetailActivityVideoPlayBinding
import com.brivelix.content.detail.impl.databinding.ContentDetailDialogQuickCommentBinding
import com.brivelix.content.detail.impl.databinding.ContentDetailDialogVideoCollectionBinding
import com.brivelix.content.detail.impl.model.state.VideoPlayUiState
import com.brivelix.content.detail.impl.model.state.VideoQuality
import com.brivelix.content.detail.impl.model.transmit.resp.QuickCommentResp
import com.brivelix.content.detail.impl.player.VolcVideoPlayerController
import com.brivelix.content.detail.impl.ui.setDebouncedClickListener
import com.brivelix.content.detail.impl.viewmodel.VideoPlayEffect
import com.brivelix.content.detail.impl.viewmodel.VideoPlayViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class VideoPlayActivity : CommonActivity<VideoPlayViewModel>() {

    private companion object {
        /**
         * Controls hide this long after the most recent showPlaybackControls call that asked for
         * auto-hide.
         */
        private const val CONTROLS_AUTO_HIDE_DELAY_MS = 2000L
        /**
         * Interval of the progress loop, which runs only while the player has confirmed playback.
         * The first report comes one interval after the loop starts.
         */
        private const val PROGRESS_SYNC_INTERVAL_MS = 1000L
        private const val VIDEO_PROGRESS_TAG = "VideoProgressReport"
        /**
         * Separator for the "video_feed_ids" extra. For example, "12, 7,12,x" is parsed by
         * readFeedVideoIds into [12, 7].
         */
        private const val VIDEO_FEED_ID_SEPARATOR = ","
        private const val SECONDS_PER_HOUR = 3600L
        private const val SECONDS_PER_MINUTE = 60L
        /**
         * If no first-frame callback hides the cover, it is hidden this long after playback
         * starts, provided the video is still playing without error.
         */
        private const val COVER_HIDE_FALLBACK_DELAY_MS = 1000L
        /**
         * Preference file and key for the live-comment switch. When the key is absent,
         * readLiveCommentsEnabled treats it as true.
         */
        private const val LIVE_COMMENT_PREFS_NAME = "content_detail_video_live_comments"
        private const val LIVE_COMMENT_PREF_KEY_ENABLED = "enabled"
    }

    override val viewModel: VideoPlayViewModel by viewModels()

    private lateinit var binding: ContentDetailActivityVideoPlayBinding
    private lateinit var playerController: VolcVideoPlayerController
    private lateinit var liveCommentBinder: VideoLiveCommentBinder
    /**
     * Opened lazily. The first read happens in onCreate through readLiveCommentsEnabled.
     */
    private val liveCommentPreferences: SharedPreferences by lazy {
        getSharedPreferences(LIVE_COMMENT_PREFS_NAME, MODE_PRIVATE)
    }
    /**
     * Video id and URL last given to setMediaUrl. renderPlayer compares them with the current
     * state to decide whether to reload. handleFullscreenResult resets them to null and "" to
     * force a reload.
     */
    private var currentPlayerVideoId: Long? = null
    private var currentPlayerMediaUrl: String = ""
    /**
     * Playback the screen wants. The listener enforces it: a start while this is false is paused
     * again, and a pause while it is true is resumed.
     */
    private var currentPlayerExpectedPlaying: Boolean = false
    /**
     * Set to true only in onPlaying when playback is wanted. Every pause path clears it, so it
     * gates progress sync, live-comment scrolling and resuming on foreground.
     */
    private var currentPlayerActualPlaying: Boolean = false
    /**
     * Time spent buffering is reported to syncWatchProgress as not playing.
     */
    private var playerBuffering: Boolean = false
    /**
     * True while the user drags the seek bar. It freezes the bar's position, excludes the drag
     * time from watch progress and suppresses onCompleted.
     */
    private var trackingProgress: Boolean = false
    /**
     * Set when ensureLoggedIn starts a login. onResume clears it and refreshes likes and favorites
     * once the user is logged in.
     */
    private var pendingLoginRefresh: Boolean = false
    /**
     * True between onResume and onPause. Completion handling and watch progress are ignored while
     * it is false.
     */
    private var playbackForeground: Boolean = false
    /**
     * Remembers whether the video was playing when the collection dialog opened. Playback resumes
     * on dismiss only if no other video was chosen.
     */
    private var resumeAfterCollectionDialog: Boolean = false
    private var collectionDialogVideoSelected: Boolean = false
    /**
     * Remembers whether the video was playing before the quick-comment flow paused it.
     * resumeAfterQuickCommentIfNeeded consumes it once.
     */
    private var resumeAfterQuickComment: Boolean = false
    /**
     * The most recent state given to render. Click handlers, timers and player callbacks read this
     * value so they act on what is on screen.
     */
    private var lastRenderedState: VideoPlayUiState = VideoPlayUiState()
    /**
     * Set while the fullscreen activity owns playback. Most listener callbacks and
     * syncWatchProgress do nothing while it is set.
     */
    private var fullscreenPlaybackActive: Boolean = false
    /**
     * Captured in onPause from the confirmed playing flag, then consumed in onResume to ask the
     * view model to resume.
     */
    private var resumePlaybackOnForeground: Boolean = false
    /**
     * Id of the video whose page currently provides a surface. The player renders only when this
     * matches the state's current video id.
     */
    private var activeSurfaceVideoId: Long? = null
    /**
     * Video whose live comments were last reset and requested, so the reset happens once for each
     * change of video.
     */
    private var liveCommentVideoId: Long? = null
    private var collectionDialog: BottomSheetDialog? = null
    private var quickCommentDialog: BottomSheetDialog? = null
    /**
     * Whether the play panel is meant to be shown. The auto-hide timer clears it, and the value is
     * passed to the pages through renderVideoPages.
     */
    private var playbackControlsVisible: Boolean = true
    private var controlsAutoHideJob: Job? = null
    private var progressSyncJob: Job? = null
    /**
     * Starts as true so a page shows its cover until the first frame is ready, the fallback timer
     * hides it, or an error or reload shows it again.
     */
    private var currentVideoCoverVisible: Boolean = true
    private var coverHideFallbackJob: Job? = null

    /**
     * Page taps reveal the controls. A new surface is attached to the player and may be the last
     * thing renderPlayerIfReady was waiting for.
     */
    private val videoPageAdapter = VideoPageAdapter(
        onPlaybackSurfaceTap = { showPlaybackControls() },
        onSurfaceChanged = { videoId, surface ->
            if (surface == null) {
                // A page can lose its surface after another page has claimed the player. The
                // player is detached only if the lost surface belongs to the video that currently
                // holds it.
                if (activeSurfaceVideoId == videoId) {
                    activeSurfaceVideoId = null
                    playerController.attachSurface(null)
                }
            } else {
                activeSurfaceVideoId = videoId
                playerController.attachSurface(surface)
                renderPlayerIfReady(lastRenderedState)
            }
        },
    )

    /**
     * Handles swipes on the pager. It is also called when the pager is moved in code.
     */
    private val videoPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // On a move to a different index, the outgoing video's position is recorded as not
            // playing before the view model switches. Reselecting the same index skips this.
            if (position != viewModel.uiState.value.currentIndex) {
                val positionMs = playerController.currentPositionMs()
                val durationMs = playerController.currentDurationMs()
                viewModel.updateWatchProgress(positionMs, durationMs, false)
            }
            viewModel.onPageSelected(position)
            showPlaybackControls()
        }
    }

    /**
     * Registered while the activity is being constructed, as the Activity Result API requires,
     * before the activity is started.
     */
    private val fullscreenLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        handleFullscreenResult(result)
    }

    /**
     * The player controller is created before the adapter is attached to the pager, because the
     * adapter's surface callback uses the lateinit playerController.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContentDetailActivityVideoPlayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configureWindowInsets()
        liveCommentBinder = VideoLiveCommentBinder(
            recyclerView = binding.contentDetailVideoLiveComments,
            lifecycleScope = lifecycleScope,
        )
        // The live-comment list is sized from the screen height in pixels.
        liveCommentBinder.init(resources.displayMetrics.heightPixels)
        // The stored switch value is pushed into the view model before load, so the first state
        // already has the user's choice.
        viewModel.setLiveCommentsEnabled(readLiveCommentsEnabled())
        playerController = VolcVideoPlayerController(
            context = this,
            listener = object : VolcVideoPlayerController.Listener {
                // The view model decides, from the prepared duration, whether playback must
                // restart at zero. It returns true when it must.
                override fun onPrepared(durationMs: Long) {
                    if (fullscreenPlaybackActive) return
                    if (viewModel.onPlayerPrepared(durationMs)) {
                        playerController.seekTo(0L)
                    }
                }

                // A start that nobody asked for, such as autoplay after a pause, is reverted at
                // once. Otherwise the playing state is confirmed, progress is reported, the cover
                // fallback is armed and the progress loop is started.
                override fun onPlaying() {
                    if (!currentPlayerExpectedPlaying) {
                        currentPlayerActualPlaying = false
                        stopProgressSync()
                        playerController.pause()
                        return
                    }
                    currentPlayerActualPlaying = true
                    viewModel.onPlayerPlaying()
                    syncWatchProgress()
                    scheduleVideoCoverHideFallback()
                    startProgressSync()
                }

                // While playback is wanted, a pause reported by the player is treated as spurious
                // and playback restarts. Only wanted pauses reach the view model.
                override fun onPaused(positionMs: Long, durationMs: Long) {
                    if (fullscreenPlaybackActive) return
                    if (currentPlayerExpectedPlaying) {
                        playerController.play()
                        return
                    }
                    currentPlayerActualPlaying = false
                    stopProgressSync()
                    viewModel.onPlayerPaused(positionMs, durationMs)
                }

                // The buffering flag is updated before the sync, so the sync reports the new
                // buffering state.
                override fun onBuffering(buffering: Boolean) {
                    if (fullscreenPlaybackActive) return
                    playerBuffering = buffering
                    syncWatchProgress()
                    viewModel.onPlayerBuffering(buffering)
                }

                // The first frame can be drawn, so the cover is hidden. Hiding the cover also
                // cancels the fallback timer.
                override fun onReadyForDisplay() {
                    setCurrentVideoCoverVisible(false)
                }

                // Completion is ignored in the background and while the user is dragging the seek
                // bar.
                override fun onCompleted(durationMs: Long) {
                    if (fullscreenPlaybackActive) return
                    if (!playbackForeground || trackingProgress) return
                    // Example: with three videos and currentIndex 2, getOrNull(3) is null, so the
                    // video replays. With index 0 and video 1 locked, it also replays. With index
                    // 0 and video 1 unlocked, it does not.
                    val state = lastRenderedState
                    // Replay the current video when there is no unlocked next video.
                    val shouldReplay = state.currentVideo != null &&
                        state.videos.getOrNull(state.currentIndex + 1).let { nextVideo ->
                            nextVideo == null || nextVideo.locked
                        }
                    // Completion is reported to the view model before any replay, so the replay's
                    // seek to zero and play come after the completion update.
                    currentPlayerActualPlaying = false
                    stopProgressSync()
                    viewModel.onPlayerCompleted(durationMs)
                    if (shouldReplay) {
                        currentPlayerExpectedPlaying = true
                        viewModel.seekTo(0L)
                        playerController.seekTo(0L)
                        playerController.play()
                        showPlaybackControls()
                    }
                }

                // On error the cover is shown again and the progress loop stops. The last position
                // is flushed before the view model receives the reason.
                override fun onError(reason: String) {
                    if (fullscreenPlaybackActive) return
                    currentPlayerActualPlaying = false
                    syncWatchProgress()
                    setCurrentVideoCoverVisible(true)
                    stopProgressSync()
                    viewModel.onPlayerError(reason)
                }
            },
        )

        binding.contentDetailVideoPager.adapter = videoPageAdapter
        // Swiping vertically moves between videos. render turns swiping off when
        // state.supportsVerticalSwipe is false.
        binding.contentDetailVideoPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        binding.contentDetailVideoPager.registerOnPageChangeCallback(videoPageChangeCallback)

        binding.contentDetailVideoBack.setDebouncedClickListener { finish() }
        binding.contentDetailVideoCollectionEntry.setDebouncedClickListener {
            showCollectionDialog(lastRenderedState)
        }
        binding.contentDetailVideoQuality.setDebouncedClickListener { switchVideoQuality() }
        binding.contentDetailVideoFullscreen.setDebouncedClickListener { launchFullscreenPlayback() }
        binding.contentDetailVideoPlayPanel.setDebouncedClickListener { togglePlaybackByUser() }
        binding.contentDetailVideoPlayAction.setDebouncedClickListener { togglePlaybackByUser() }
        binding.contentDetailVideoLike.setDebouncedClickListener {
            if (ensureLoggedIn()) {
                viewModel.toggleLike()
            }
        }
        binding.contentDetailVideoFavorite.setDebouncedClickListener {
            if (ensureLoggedIn()) {
                viewModel.toggleFavorite()
            }
        }
        // The comment entry is hidden when comments are unavailable. The click handler checks this
        // again.
        binding.contentDetailVideoComment.visibility =
            if (ContentCommentAvailability.enabled) View.VISIBLE else View.GONE
        binding.contentDetailVideoComment.setDebouncedClickListener {
            if (!ContentCommentAvailability.enabled) return@setDebouncedClickListener
            openQuickCommentFromPortrait()
        }

        binding.contentDetailVideoProgress.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                // While the user drags, only the view model's position follows the thumb and the
                // controls stay shown. The player seeks only on release.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        showPlaybackControls(scheduleAutoHide = false)
                        viewModel.seekTo(progress.toLong())
                    }
                }

                // trackingProgress is set before the flush, so the flush reports the video as not
                // playing. The controls stay shown without a hide timer during the drag.
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    trackingProgress = true
                    syncWatchProgress()
                    viewModel.pauseWatchProgress()
                    showPlaybackControls(scheduleAutoHide = false)
                }

                // On release, the player and the view model seek to the thumb's position and
                // playback always resumes, even if the video was paused before the drag.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    trackingProgress = false
                    seekBar?.progress?.toLong()?.let { positionMs ->
                        playerController.seekTo(positionMs)
                        viewModel.seekTo(positionMs)
                        currentPlayerExpectedPlaying = true
                        viewModel.setPlaying(true)
                        playerController.play()
                        syncWatchProgress()
                        showPlaybackControls()
                    }
                }
            },
        )

        // Each collector runs only while the activity is at least STARTED. It is cancelled at
        // STOPPED and launched again on the next start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { collectVideoUiState(this@VideoPlayActivity) }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { collectVideoEffects(this@VideoPlayActivity) }
        }
        // Missing numeric extras arrive as 0. Feed ids are parsed and de-duplicated by
        // readFeedVideoIds.
        viewModel.load(
            entryMode = readEntryMode(),
            videoId = readLongExtra("video_id"),
            collectionId = readLongExtra("collection_id"),
            articleId = readLongExtra("article_id"),
            feedVideoIds = readFeedVideoIds(),
        )
    }

    /**
     * The panel's padding from the layout is captured once, so repeated inset passes add to that
     * base instead of piling up. For example, 16px plus a 48px navigation bar always gives 64px.
     */
    private fun configureWindowInsets() {
        val bottomPadding = binding.contentDetailVideoBottomPanel.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentDetailVideoRoot) { _, insets ->
            val bars = insets.getInsets(
                WindowInsetsCompat.Type.navigationBars() or
                    WindowInsetsCompat.Type.displayCutout(),
            )
            binding.contentDetailVideoBottomPanel.updatePadding(bottom = bottomPadding + bars.bottom)
            insets
        }
        // Asks for an inset pass so the listener runs even if insets were already dispatched.
        ViewCompat.requestApplyInsets(binding.contentDetailVideoRoot)
    }

    /**
     * The position is reported before any flag is cleared. resumePlaybackOnForeground is taken
     * from the confirmed playing flag so onResume can restore it. A screen that is finishing never
     * resumes.
     */
    override fun onPause() {
        playbackForeground = false
        super.onPause()
        resumePlaybackOnForeground = currentPlayerActualPlaying && !isFinishing && !isDestroyed
        // During fullscreen the other activity owns the progress, so nothing is reported from
        // here.
        if (!fullscreenPlaybackActive) {
            reportPlaybackProgressBeforePause()
        }
        currentPlayerExpectedPlaying = false
        viewModel.pause()
        currentPlayerActualPlaying = false
        stopControlsAutoHide()
        stopCoverHideFallback()
        stopProgressSync()
        liveCommentBinder.setScrollPaused(true)
        playerController.pause()
    }

    /**
     * Resume is asked for only if the video was actually playing when the activity paused.
     */
    override fun onResume() {
        super.onResume()
        playbackForeground = true
        if (resumePlaybackOnForeground) {
            resumePlaybackOnForeground = false
            viewModel.resumeFromBackground()
        }
        // Live comments scroll only while the state says the video is playing.
        liveCommentBinder.setScrollPaused(!lastRenderedState.isPlaying)
        if (pendingLoginRefresh && authCapability()?.isLoggedIn() == true) {
            pendingLoginRefresh = false
            viewModel.refreshCurrentVideoInteraction()
        }
    }

    /**
     * Dialogs and listeners are removed, and timers stopped, before the player is released, so no
     * callback reaches a released player.
     */
    override fun onDestroy() {
        collectionDialog?.dismiss()
        collectionDialog = null
        quickCommentDialog?.dismiss()
        quickCommentDialog = null
        binding.contentDetailVideoProgress.setOnSeekBarChangeListener(null)
        binding.contentDetailVideoPager.unregisterOnPageChangeCallback(videoPageChangeCallback)
        binding.contentDetailVideoPager.adapter = null
        stopControlsAutoHide()
        stopCoverHideFallback()
        stopProgressSync()
        liveCommentBinder.release()
        playerController.release()
        viewModel.releasePlayback()
        super.onDestroy()
    }

    /**
     * When the state disagrees with the stored live-comment switch, the stored value is pushed to
     * the view model and nothing else is drawn for this state.
     */
    fun render(state: VideoPlayUiState) {
        lastRenderedState = state
        val liveCommentsPreference = readLiveCommentsEnabled()
        if (state.liveCommentsEnabled != liveCommentsPreference) {
            viewModel.setLiveCommentsEnabled(liveCommentsPreference)
            return
        }
        // Loading shows only the loading view and hides the top bar. An error hides the pager,
        // bottom panel, quality button and interaction bar, and shows the message.
        val errorVisible = state.errorMessage != null
        binding.contentDetailVideoLoading.visibility =
            if (state.loading) View.VISIBLE else View.GONE
        binding.contentDetailVideoError.visibility =
            if (errorVisible) View.VISIBLE else View.GONE
        binding.contentDetailVideoPager.visibility =
            if (!state.loading && !errorVisible) View.VISIBLE else View.GONE
        binding.contentDetailVideoStatusBarSpacer.visibility =
            if (!state.loading) View.VISIBLE else View.GONE
        binding.contentDetailVideoTopBar.visibility =
            if (!state.loading) View.VISIBLE else View.GONE
        binding.contentDetailVideoQuality.visibility =
            if (!errorVisible && state.showQualityButton) View.VISIBLE else View.GONE
        binding.contentDetailVideoBottomPanel.visibility =
            if (!errorVisible) View.VISIBLE else View.GONE
        binding.contentDetailVideoInteractionBar.visibility =
            if (!state.loading && !errorVisible) View.VISIBLE else View.GONE
        binding.contentDetailVideoPlayPanel.visibility =
            if (shouldShowPlayPanel(state)) View.VISIBLE else View.GONE
        binding.contentDetailVideoError.text = state.errorMessage.orEmpty()
        renderVideoPages(state)

        // The pager's position is synced before swiping is set and before any player work. If a
        // jump was posted, the player waits for the post.
        val pagerSynced = syncPagerPositionIfNeeded(state)
        binding.contentDetailVideoPager.isUserInputEnabled = state.supportsVerticalSwipe
        val currentVideo = state.currentVideo
        syncLiveCommentsForCurrentVideo(state)

        // On error the player is paused, the cover is shown and the controls are hidden. The pages
        // are submitted again so they pick up the hidden controls and the cover flag.
        if (errorVisible) {
            currentPlayerExpectedPlaying = false
            playerController.pause()
            currentPlayerActualPlaying = false
            setCurrentVideoCoverVisible(true)
            playbackControlsVisible = false
            stopControlsAutoHide()
            renderVideoPages(state)
            stopProgressSync()
        } else if (pagerSynced && isCurrentSurfaceReady(state)) {
            renderPlayer(state)
        } else {
            currentPlayerExpectedPlaying = false
            currentPlayerActualPlaying = false
            setCurrentVideoCoverVisible(true)
            stopProgressSync()
            playerController.pause()
        }

        binding.contentDetailVideoTitle.text = currentVideo?.title.orEmpty()
        binding.contentDetailVideoMeta.text = currentVideo?.publishTime.orEmpty()
        binding.contentDetailVideoLikeIcon.setImageResource(
            if (currentVideo?.liked == true) {
                R.drawable.content_detail_ic_like_selected
            } else {
                R.drawable.content_detail_ic_like
            },
        )
        binding.contentDetailVideoFavoriteIcon.setImageResource(
            if (currentVideo?.favorited == true) {
                R.drawable.content_detail_ic_favorite_selected
            } else {
                R.drawable.content_detail_ic_favorite
            },
        )
        // When there is no current video, each count falls back to its label string.
        binding.contentDetailVideoLikeCount.text = currentVideo?.likeCountText(
            placeholder = getString(R.string.content_detail_video_like),
            tenThousandUnit = getString(R.string.content_detail_count_ten_thousand_unit),
        ) ?: getString(R.string.content_detail_video_like)
        binding.contentDetailVideoFavoriteCount.text = currentVideo?.favoriteCountText(
            placeholder = getString(R.string.content_detail_video_favorite),
            tenThousandUnit = getString(R.string.content_detail_count_ten_thousand_unit),
        ) ?: getString(R.string.content_detail_video_favorite)
        binding.contentDetailVideoCommentCount.text = currentVideo?.commentCountText(
            placeholder = getString(R.string.content_detail_video_comment),
            tenThousandUnit = getString(R.string.content_detail_count_ten_thousand_unit),
        ) ?: getString(R.string.content_detail_video_comment)
        binding.contentDetailVideoLike.isEnabled = !state.interactionLoading
        binding.contentDetailVideoFavorite.isEnabled = !state.interactionLoading
        binding.contentDetailVideoComment.isEnabled =
            !state.interactionLoading && !state.quickCommentsLoading
        // Fullscreen is hidden for the "video_article" entry mode, when there is no video, and
        // when the selected quality has a blank URL. launchFullscreenPlayback repeats these
        // checks.
        binding.contentDetailVideoFullscreen.visibility =
            if (state.entryMode == "video_article" ||
                currentVideo == null ||
                currentVideo.mediaUrl(state.selectedQuality).isBlank()
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }
        renderQuality(state)
        renderCollectionEntry(state)
        renderProgress(state)
        renderPlayPanel(state)
        renderLiveComments(state)
        // This only starts the auto-hide timer when none is pending, so frequent renders do not
        // keep postponing the hide.
        scheduleInitialControlsHide(state)
        // When a pager jump was posted, progress sync is left to the posted renderPlayerIfReady.
        if (pagerSynced) {
            syncProgressWhenNeeded(state)
        }
    }

    /**
     * Called from surface callbacks and posted pager jumps. It renders only once the pager sits on
     * the current index and that video's surface is attached.
     */
    private fun renderPlayerIfReady(state: VideoPlayUiState) {
        if (state.loading || state.errorMessage != null || !isCurrentSurfaceReady(state)) return
        if (binding.contentDetailVideoPager.currentItem != state.currentIndex) return
        renderPlayer(state)
        syncProgressWhenNeeded(state)
    }

    private fun isCurrentSurfaceReady(state: VideoPlayUiState): Boolean {
        // Without a current video id there is nothing to draw into, so the surface is not ready.
        val currentVideoId = state.currentVideoId ?: return false
        return activeSurfaceVideoId == currentVideoId
    }

    /**
     * Returns true when the pager is already in place. An empty list or an out-of-range index also
     * returns true. Otherwise it jumps without animation and returns false, and a posted call
     * later renders the newest state.
     */
    private fun syncPagerPositionIfNeeded(state: VideoPlayUiState): Boolean {
        if (state.videos.isEmpty() || state.currentIndex !in state.videos.indices) return true
        if (binding.contentDetailVideoPager.currentItem == state.currentIndex) return true
        binding.contentDetailVideoPager.setCurrentItem(state.currentIndex, false)
        binding.contentDetailVideoPager.post {
            renderPlayerIfReady(lastRenderedState)
        }
        return false
    }

    /**
     * Submits the pages with the shared cover and control flags, so every change of these flags
     * goes through this call.
     */
    private fun renderVideoPages(state: VideoPlayUiState) {
        videoPageAdapter.submit(
            videos = state.videos,
            currentVideoId = state.currentVideoId,
            coverVisible = currentVideoCoverVisible,
        )
    }

    /**
     * Does nothing when the value is unchanged, which avoids resubmitting the pages. Hiding the
     * cover also cancels the pending fallback.
     */
    private fun setCurrentVideoCoverVisible(visible: Boolean) {
        if (currentVideoCoverVisible == visible) return
        currentVideoCoverVisible = visible
        if (!visible) {
            stopCoverHideFallback()
        }
        renderVideoPages(lastRenderedState)
    }

    /**
     * Armed only while the cover is shown and no fallback is pending. When it fires it rechecks
     * that the video is still playing without error.
     */
    private fun scheduleVideoCoverHideFallback() {
        if (!currentVideoCoverVisible || coverHideFallbackJob?.isActive == true) return
        coverHideFallbackJob = lifecycleScope.launch {
            delay(COVER_HIDE_FALLBACK_DELAY_MS)
            if (currentPlayerActualPlaying && lastRenderedState.errorMessage == null) {
                setCurrentVideoCoverVisible(false)
            }
        }
    }

    private fun stopCoverHideFallback() {
        coverHideFallbackJob?.cancel()
        coverHideFallbackJob = null
    }

    /**
     * The entry appears only in collection mode with at least one video. A blank title is shown as
     * it is, and other titles go through the format string.
     */
    private fun renderCollectionEntry(state: VideoPlayUiState) {
        binding.contentDetailVideoCollectionEntry.visibility =
            if (state.isCollectionMode && state.videos.isNotEmpty()) View.VISIBLE else View.GONE
        val collectionTitle = state.collectionTitle.orEmpty()
        binding.contentDetailVideoCollectionTitle.text = if (collectionTitle.isBlank()) {
            collectionTitle
        } else {
            getString(R.string.content_detail_collection_entry_title, collectionTitle)
        }
        binding.contentDetailVideoCollectionIndex.text =
            getString(R.string.content_detail_collection_view)
    }

    /**
     * Values are clamped to Int for the SeekBar. For example, durationMs 90_500 and position
     * 100_000 give max 90_500, progress 90_500, and "01:30" for both labels. With durationMs 0,
     * the upper bound is Long.MAX_VALUE and max is 0.
     */
    private fun renderProgress(state: VideoPlayUiState) {
        val max = state.durationMs.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        val positionMs = state.playbackPositionMs
            .coerceIn(0L, state.durationMs.takeIf { it > 0L } ?: Long.MAX_VALUE)
        val progress = positionMs
            .coerceAtMost(Int.MAX_VALUE.toLong())
            .toInt()
        binding.contentDetailVideoProgress.max = max
        // While the user drags, the thumb is left where the user put it. The time labels still
        // update.
        if (!trackingProgress) {
            binding.contentDetailVideoProgress.progress = progress.coerceIn(0, max)
        }
        binding.contentDetailVideoCurrentTime.text = formatPlaybackTime(positionMs)
        binding.contentDetailVideoDurationTime.text = formatPlaybackTime(state.durationMs)
    }

    /**
     * The icon and accessibility text follow state.isPlaying. The panel's time reuses the
     * fullscreen "position / duration" format.
     */
    private fun renderPlayPanel(state: VideoPlayUiState) {
        val actionRes = if (state.isPlaying) {
            R.drawable.content_detail_ic_state_pause
        } else {
            R.drawable.content_detail_ic_state_play
        }
        val contentDescription = if (state.isPlaying) {
            R.string.content_detail_video_pause
        } else {
            R.string.content_detail_video_play
        }
        binding.contentDetailVideoPlayAction.setImageResource(actionRes)
        binding.contentDetailVideoPlayAction.contentDescription =
            getString(contentDescription)
        binding.contentDetailVideoPlayPanel.contentDescription =
            getString(contentDescription)
        binding.contentDetailVideoPlayPanelTime.text = getString(
            R.string.content_detail_video_fullscreen_time,
            formatPlaybackTime(state.playbackPositionMs),
            formatPlaybackTime(state.durationMs),
        )
    }

    /**
     * The panel needs the visible-controls flag, a loaded state, no error and a current video.
     */
    private fun shouldShowPlayPanel(state: VideoPlayUiState): Boolean {
        return playbackControlsVisible &&
            !state.loading &&
            state.errorMessage == null &&
            state.currentVideo != null
    }

    /**
     * The label follows the selected quality enum, with no other branch.
     */
    private fun renderQuality(state: VideoPlayUiState) {
        binding.contentDetailVideoQuality.text = when (state.selectedQuality) {
            VideoQuality.SUPER_HIGH -> getString(R.string.content_detail_video_quality_720p)
            VideoQuality.STANDARD -> getString(R.string.content_detail_video_quality_480p)
        }
    }

    /**
     * Reloads media when either the video or the URL of the selected quality changes, starting at
     * the state's position with autoplay taken from isPlaying. Otherwise it only brings the
     * player's play or pause in line with the state.
     */
    private fun renderPlayer(state: VideoPlayUiState) {
        val video = state.currentVideo ?: return
        val mediaUrl = video.mediaUrl(state.selectedQuality)
        val videoChanged = currentPlayerVideoId != video.videoId
        val qualityChanged = currentPlayerMediaUrl != mediaUrl
        if (videoChanged || qualityChanged) {
            // For a change of quality only, the old stream's position is flushed first. On a
            // change of video, currentPlayerVideoId still names the old video, so the flush would
            // be skipped.
            if (!videoChanged) {
                syncWatchProgress()
            }
            viewModel.prepareWatchProgress(
                mediaKey = videoWatchMediaKey(
                    videoId = video.videoId,
                    videoUrl480p = video.videoUrl480p,
                    videoUrl720p = video.videoUrl720p,
                ),
                positionMs = state.playbackPositionMs,
                durationMs = state.durationMs,
            )
            stopProgressSync()
            playerBuffering = false
            currentPlayerVideoId = video.videoId
            currentPlayerMediaUrl = mediaUrl
            // The cover stays up until the new media draws its first frame or the fallback fires.
            setCurrentVideoCoverVisible(true)
            currentPlayerExpectedPlaying = state.isPlaying
            currentPlayerActualPlaying = false
            logVideoProgressDebug(
                "Set player media: videoId=${video.videoId}, quality=${state.selectedQuality}, " +
                    "startPositionMs=${state.playbackPositionMs}, durationMs=${state.durationMs}, " +
                    "ratio=${progressRatioText(state.playbackPositionMs, state.durationMs)}, " +
                    "autoPlay=${state.isPlaying}",
            )
            playerController.setMediaUrl(
                mediaUrl = mediaUrl,
                autoPlay = state.isPlaying,
                startPositionMs = state.playbackPositionMs,
            )
            // autoPlay on setMediaUrl already carries the play intent, so the reconcile step below
            // is skipped.
            return
        }
        // Only a change in intent calls play or pause, so repeated renders of the same state do
        // not touch the player.
        if (currentPlayerExpectedPlaying != state.isPlaying) {
            currentPlayerExpectedPlaying = state.isPlaying
            if (state.isPlaying) {
                playerController.play()
            } else {
                currentPlayerActualPlaying = false
                stopProgressSync()
                playerController.pause()
            }
        }
    }

    /**
     * The progress loop runs only when the player has confirmed playback, the state agrees, and
     * there is a video with no error. Anything else stops it.
     */
    private fun syncProgressWhenNeeded(state: VideoPlayUiState) {
        if (currentPlayerActualPlaying && state.isPlaying && state.currentVideo != null && state.errorMessage == null) {
            startProgressSync()
        } else {
            stopProgressSync()
        }
    }

    /**
     * The expected flag is flipped before the flush. Pausing therefore reports the last stretch as
     * not playing. For example, playing becomes expected false, then sync reports playing=false,
     * then the state becomes paused, then the player pauses.
     */
    private fun togglePlaybackByUser() {
        if (lastRenderedState.errorMessage != null || lastRenderedState.currentVideo == null) return
        val playing = lastRenderedState.isPlaying
        currentPlayerExpectedPlaying = !playing
        syncWatchProgress()
        viewModel.setPlaying(!playing)
        if (!playing) {
            playerController.play()
        } else {
            currentPlayerActualPlaying = false
            stopProgressSync()
            playerController.pause()
        }
        showPlaybackControls()
    }

    /**
     * The live player position is used when it is positive, otherwise the state's position. The
     * view model switches quality, and the next renderPlayer sees the new URL and reloads there.
     */
    private fun switchVideoQuality() {
        if (lastRenderedState.errorMessage != null || !lastRenderedState.showQualityButton) return
        val position = playerController.currentPositionMs().takeIf { it > 0L }
            ?: lastRenderedState.playbackPositionMs
        currentPlayerExpectedPlaying = lastRenderedState.isPlaying
        viewModel.updateWatchProgress(position, lastRenderedState.durationMs, false)
        viewModel.switchQuality(position)
        showPlaybackControls()
    }

    /**
     * The fullscreen playlist leaves out locked videos. Only the current item carries the live
     * position and the loaded live comments. Collection id and title fall back to the state's
     * values.
     */
    private fun launchFullscreenPlayback() {
        val video = lastRenderedState.currentVideo ?: return
        if (lastRenderedState.entryMode == "video_article") return
        if (lastRenderedState.errorMessage != null || video.mediaUrl(lastRenderedState.selectedQuality).isBlank()) return
        val currentPositionMs = playerController.currentPositionMs().takeIf { it > 0L }
            ?: lastRenderedState.playbackPositionMs
        viewModel.updateWatchProgress(
            positionMs = currentPositionMs,
            durationMs = lastRenderedState.durationMs,
            playing = false,
        )
        val request = VideoFullscreenRequest(
            currentVideoId = video.videoId,
            progressMs = currentPositionMs,
            selectedQuality = lastRenderedState.selectedQuality,
            playlist = lastRenderedState.videos
                .filterNot { it.locked }
                .map { item ->
                    VideoFullscreenItem(
                        videoId = item.videoId,
                        title = item.title,
                        videoUrl480p = item.videoUrl480p,
                        videoUrl720p = item.videoUrl720p,
                        progressMs = if (item.videoId == video.videoId) {
                            currentPositionMs
                        } else {
                            item.progressMs
                        },
                        durationMs = item.durationMs,
                        collectionId = item.collectionId ?: lastRenderedState.collectionId,
                        collectionTitle = item.collectionTitle ?: lastRenderedState.collectionTitle,
                        collectionIndex = item.position,
                        liked = item.liked,
                        favorited = item.favorited,
                        likeCount = item.likeCount,
                        favoriteCount = item.favoriteCount,
                        commentCount = item.commentCount,
                        liveComments = if (item.videoId == video.videoId) {
                            lastRenderedState.liveComments
                        } else {
                            emptyList()
                        },
                    )
                },
            liveCommentsEnabled = lastRenderedState.liveCommentsEnabled,
            watchProgressEnabled = viewModel.isWatchProgressEnabled(),
            progressSessionToken = viewModel.handoffWatchProgress(),
        )
        // The flag is set before pausing, so the onPaused callback caused by this pause is ignored
        // and does not resume playback.
        fullscreenPlaybackActive = true
        resumePlaybackOnForeground = false
        currentPlayerExpectedPlaying = false
        currentPlayerActualPlaying = false
        stopProgressSync()
        playerController.pause()
        viewModel.pause()
        fullscreenLauncher.launch(VideoFullscreenPlayActivity.buildIntent(this, request))
    }

    /**
     * The view model is first called with a null token. A result other than OK only asks to
     * resume. An OK result with a missing or unparseable payload returns early and does not ask to
     * resume.
     */
    private fun handleFullscreenResult(result: ActivityResult) {
        fullscreenPlaybackActive = false
        viewModel.restoreWatchProgress(null)
        if (result.resultCode != RESULT_OK) {
            viewModel.resumeFromBackground()
            return
        }
        val serialized = result.data
            ?.getStringExtra("content_detail_extra_fullscreen_result")
            .orEmpty()
        if (serialized.isBlank()) return
        val fullscreenResult = runCatching {
            Gson().fromJson(serialized, VideoFullscreenResult::class.java)
        }.getOrNull() ?: return
        viewModel.restoreWatchProgress(fullscreenResult.progressSessionToken)
        // The cached media is cleared so the next renderPlayer reloads at the position fullscreen
        // returned, with playback wanted.
        currentPlayerVideoId = null
        currentPlayerMediaUrl = ""
        currentPlayerExpectedPlaying = true
        currentPlayerActualPlaying = false
        viewModel.applyFullscreenPlaybackResult(
            videoId = fullscreenResult.videoId,
            progressMs = fullscreenResult.progressMs,
            selectedQuality = fullscreenResult.selectedQuality,
            replayFromStart = fullscreenResult.shouldReplayOnPortrait,
            liked = fullscreenResult.liked,
            favorited = fullscreenResult.favorited,
            likeCount = fullscreenResult.likeCount,
            favoriteCount = fullscreenResult.favoriteCount,
            commentCount = fullscreenResult.commentCount,
            playlist = fullscreenResult.playlist,
        )
        showPlaybackControls()
        // Login and comment requests from fullscreen are posted, so they run after the state
        // applied above has been handled.
        if (fullscreenResult.openLoginOnPortrait) {
            binding.root.post { ensureLoggedIn() }
        }
        if (ContentCommentAvailability.enabled && fullscreenResult.openCommentOnPortrait) {
            binding.root.post { openQuickCommentFromPortrait() }
        }
    }

    /**
     * Comments need a login. The playing state is saved and playback paused before loading. The
     * outcome comes back to handleEffect as ShowQuickComments or ShowQuickCommentLoadFailed.
     */
    private fun openQuickCommentFromPortrait() {
        if (!ContentCommentAvailability.enabled) return
        if (!ensureLoggedIn()) return
        resumeAfterQuickComment = lastRenderedState.isPlaying
        currentPlayerExpectedPlaying = false
        syncWatchProgress()
        viewModel.pause()
        playerController.pause()
        viewModel.loadQuickComments()
    }

    /**
     * Shows the controls and resubmits the pages with the new flag. Dragging passes false, so the
     * controls stay up until the drag ends.
     */
    private fun showPlaybackControls(scheduleAutoHide: Boolean = true) {
        playbackControlsVisible = true
        binding.contentDetailVideoPlayPanel.visibility =
            if (shouldShowPlayPanel(lastRenderedState)) View.VISIBLE else View.GONE
        renderPlayPanel(lastRenderedState)
        renderVideoPages(lastRenderedState)
        if (scheduleAutoHide) {
            scheduleControlsAutoHide()
        } else {
            stopControlsAutoHide()
        }
    }

    /**
     * Starts the first hide timer once content is showing. It does nothing while the controls are
     * already hidden or a timer is pending.
     */
    private fun scheduleInitialControlsHide(state: VideoPlayUiState) {
        if (state.loading || state.errorMessage != null || state.currentVideo == null) return
        if (!playbackControlsVisible) return
        if (controlsAutoHideJob?.isActive == true) return
        scheduleControlsAutoHide()
    }

    /**
     * Restarts the timer, so each new interaction gives the full delay again.
     */
    private fun scheduleControlsAutoHide() {
        stopControlsAutoHide()
        controlsAutoHideJob = lifecycleScope.launch {
            delay(CONTROLS_AUTO_HIDE_DELAY_MS)
            playbackControlsVisible = false
            binding.contentDetailVideoPlayPanel.visibility = View.GONE
            renderVideoPages(lastRenderedState)
        }
    }

    private fun stopControlsAutoHide() {
        controlsAutoHideJob?.cancel()
        controlsAutoHideJob = null
    }

    /**
     * For example, 3_725_000 ms is 3725 s and formats as "1:02:05". 65_000 ms formats as "01:05".
     * Negative input formats as "00:00". String.format uses the default locale.
     */
    private fun formatPlaybackTime(timeMs: Long): String {
        val totalSeconds = (timeMs.coerceAtLeast(0L) / 1_000L)
        val hours = totalSeconds / SECONDS_PER_HOUR
        val minutes = totalSeconds % SECONDS_PER_HOUR / SECONDS_PER_MINUTE
        val seconds = totalSeconds % SECONDS_PER_MINUTE
        return if (hours > 0L) {
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }

    /**
     * Keeps a single loop. Each tick flushes watch progress and then reports the player's position
     * to the view model.
     */
    private fun startProgressSync() {
        if (progressSyncJob?.isActive == true) return
        progressSyncJob = lifecycleScope.launch {
            while (isActive) {
                delay(PROGRESS_SYNC_INTERVAL_MS)
                syncWatchProgress()
                viewModel.onPlayerProgress(
                    positionMs = playerController.currentPositionMs(),
                    durationMs = playerController.currentDurationMs(),
                )
            }
        }
    }

    private fun syncWatchProgress() {
        // Skipped during fullscreen and when the player still holds a different video than the
        // state, for example right after a page change and before the reload.
        if (fullscreenPlaybackActive || currentPlayerVideoId != lastRenderedState.currentVideoId) return
        val positionMs = playerController.currentPositionMs()
        val durationMs = playerController.currentDurationMs()
        val currentVideo = lastRenderedState.currentVideo ?: return
        viewModel.prepareWatchProgress(
            mediaKey = videoWatchMediaKey(
                videoId = currentVideo.videoId,
                videoUrl480p = currentVideo.videoUrl480p,
                videoUrl720p = currentVideo.videoUrl720p,
            ),
            positionMs = positionMs,
            durationMs = durationMs,
        )
        // Counts as playing only in the foreground, when confirmed and wanted, and when neither
        // buffering nor being dragged.
        viewModel.updateWatchProgress(
            positionMs = positionMs,
            durationMs = durationMs,
            playing = playbackForeground &&
                currentPlayerActualPlaying &&
                currentPlayerExpectedPlaying &&
                !playerBuffering &&
                !trackingProgress,
        )
    }

    private fun stopProgressSync() {
        progressSyncJob?.cancel()
        progressSyncJob = null
    }

    /**
     * The player's values are used when positive and the state's values otherwise. This covers a
     * player that has not prepared or reports zero.
     */
    private fun reportPlaybackProgressBeforePause() {
        if (lastRenderedState.currentVideo == null || lastRenderedState.errorMessage != null) return
        val positionMs = playerController.currentPositionMs().takeIf { it > 0L }
            ?: lastRenderedState.playbackPositionMs
        val durationMs = playerController.currentDurationMs().takeIf { it > 0L }
            ?: lastRenderedState.durationMs
        viewModel.reportCurrentPlaybackProgress(positionMs, durationMs)
    }

    /**
     * For example, 30_000 of 120_000 gives "25%". A duration of zero or less gives "unknown".
     */
    private fun progressRatioText(progressMs: Long, durationMs: Long): String {
        if (durationMs <= 0L) return "unknown"
        val percent = progressMs.coerceAtLeast(0L) * 100L / durationMs
        return "$percent%"
    }

    /**
     * Any earlier dialog is dismissed before a new one opens. Playback is paused only if it was
     * playing. The dismiss listener decides whether to resume.
     */
    private fun showCollectionDialog(state: VideoPlayUiState) {
        if (!state.isCollectionMode || state.videos.isEmpty() || isFinishing || isDestroyed) return
        collectionDialog?.dismiss()
        resumeAfterCollectionDialog = state.isPlaying
        collectionDialogVideoSelected = false
        if (state.isPlaying) {
            currentPlayerExpectedPlaying = false
            currentPlayerActualPlaying = false
            stopProgressSync()
            viewModel.pause()
            playerController.pause()
        }
        val dialog = BottomSheetDialog(this)
        collectionDialog = dialog
        val dialogBinding = ContentDetailDialogVideoCollectionBinding.inflate(layoutInflater)
        val adapter = VideoCollectionAdapter { videoId ->
            if (selectCollectionVideo(videoId)) {
                collectionDialogVideoSelected = true
            }
            dialog.dismiss()
        }
        dialogBinding.contentDetailCollectionTitle.text = getString(
            R.string.content_detail_collection_dialog_title,
            state.collectionTitle.orEmpty(),
        )
        dialogBinding.contentDetailCollectionCount.text =
            getString(R.string.content_detail_collection_episode_count, state.videos.size)
        dialogBinding.contentDetailCollectionClose.setDebouncedClickListener { dialog.dismiss() }
        dialogBinding.contentDetailCollectionList.layoutManager = LinearLayoutManager(this)
        dialogBinding.contentDetailCollectionList.adapter = adapter
        adapter.submit(state.videos, state.currentIndex)
        dialog.setContentView(dialogBinding.root)
        // On show, the sheet's own background is cleared and the list scrolls to the current
        // episode.
        dialog.setOnShowListener {
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                ?.background = ColorDrawable(Color.TRANSPARENT)
            dialogBinding.contentDetailCollectionList.scrollToPosition(state.currentIndex)
        }
        dialog.setOnDismissListener {
            dialogBinding.contentDetailCollectionList.adapter = null
            resumeAfterCollectionDialogIfNeeded()
            // The identity check stops a replaced dialog's late dismissal from clearing the newer
            // one.
            if (collectionDialog === dialog) collectionDialog = null
        }
        dialog.show()
    }

    /**
     * Returns false for an unknown id or the current video, so closing on the current episode
     * still lets playback resume. The view model is told first, then the pager jumps without
     * animation.
     */
    private fun selectCollectionVideo(videoId: Long): Boolean {
        val index = lastRenderedState.videos.indexOfFirst { it.videoId == videoId }
        if (index < 0 || index == lastRenderedState.currentIndex) return false
        viewModel.onPageSelected(index)
        binding.contentDetailVideoPager.setCurrentItem(index, false)
        return true
    }

    /**
     * Both flags are cleared on each dismissal. Resume is asked for only when the video was
     * playing and no other video was chosen.
     */
    private fun resumeAfterCollectionDialogIfNeeded() {
        val shouldResume = resumeAfterCollectionDialog && !collectionDialogVideoSelected
        resumeAfterCollectionDialog = false
        collectionDialogVideoSelected = false
        if (shouldResume && !isFinishing && !isDestroyed) {
            viewModel.resumeFromBackground()
        }
    }

    /**
     * Effects that report a failure show a toast. A failed quick-comment load also restores
     * playback paused by openQuickCommentFromPortrait.
     */
    fun handleEffect(effect: VideoPlayEffect) {
        when (effect) {
            VideoPlayEffect.ShowCommentSuccess -> {
                Toast.makeText(this, R.string.content_detail_video_comment_success, Toast.LENGTH_SHORT).show()
            }
            VideoPlayEffect.ShowCommentSyncFailed -> {
                Toast.makeText(this, R.string.content_detail_video_comment_sync_failed, Toast.LENGTH_SHORT).show()
            }
            VideoPlayEffect.ShowLikeSyncFailed -> {
                Toast.makeText(this, R.string.content_detail_video_like_sync_failed, Toast.LENGTH_SHORT).show()
            }
            VideoPlayEffect.ShowFavoriteSyncFailed -> {
                Toast.makeText(this, R.string.content_detail_video_favorite_sync_failed, Toast.LENGTH_SHORT).show()
            }
            VideoPlayEffect.ShowQuickCommentLoadFailed -> {
                Toast.makeText(this, R.string.content_detail_quick_comment_load_failed, Toast.LENGTH_SHORT).show()
                resumeAfterQuickCommentIfNeeded()
            }
            is VideoPlayEffect.ShowQuickComments -> showQuickCommentDialog(effect.comments)
        }
    }

    private fun showQuickCommentDialog(comments: List<QuickCommentResp>) {
        if (!ContentCommentAvailability.enabled) return
        if (isFinishing || isDestroyed) return
        // Entries without an id or with blank content are dropped. If none remain, a toast is
        // shown and playback resumes instead of opening the dialog.
        val validComments = comments.filter { it.id != null && !it.content.isNullOrBlank() }
        if (validComments.isEmpty()) {
            Toast.makeText(this, R.string.content_detail_quick_comment_empty, Toast.LENGTH_SHORT).show()
            resumeAfterQuickCommentIfNeeded()
            return
        }
        quickCommentDialog?.dismiss()
        val dialog = BottomSheetDialog(this)
        quickCommentDialog = dialog
        val dialogBinding = ContentDetailDialogQuickCommentBinding.inflate(layoutInflater)
        // Picking a comment dismisses the dialog, submits the comment and resumes. The dismiss
        // listener calls resume again, but the flag is already consumed.
        val adapter = QuickCommentAdapter { comment ->
            dialog.dismiss()
            viewModel.submitQuickComment(comment)
            resumeAfterQuickCommentIfNeeded()
        }
        dialogBinding.contentDetailQuickCommentList.layoutManager = LinearLayoutManager(this)
        dialogBinding.contentDetailQuickCommentList.adapter = adapter
        dialogBinding.contentDetailQuickCommentLiveSwitch.isChecked =
            lastRenderedState.liveCommentsEnabled
        // The switch writes the preference and updates the view model directly. render also
        // compares state with the preference on each pass.
        dialogBinding.contentDetailQuickCommentLiveSwitch.setOnCheckedChangeListener { _, checked ->
            liveCommentPreferences.edit().putBoolean(LIVE_COMMENT_PREF_KEY_ENABLED, checked).apply()
            viewModel.setLiveCommentsEnabled(checked)
        }
        adapter.submit(validComments)
        dialog.setContentView(dialogBinding.root)
        dialog.setOnDismissListener {
            dialogBinding.contentDetailQuickCommentList.adapter = null
            if (quickCommentDialog === dialog) quickCommentDialog = null
            resumeAfterQuickCommentIfNeeded()
        }
        dialog.show()
    }

    /**
     * Runs at most once for each pause, because the flag is cleared first. Playback is wanted and
     * started without waiting for a render.
     */
    private fun resumeAfterQuickCommentIfNeeded() {
        if (!resumeAfterQuickComment) return
        resumeAfterQuickComment = false
        currentPlayerExpectedPlaying = true
        viewModel.setPlaying(true)
        playerController.play()
    }

    /**
     * Acts only when the current video id changes. It clears the list and, if live comments are
     * on, asks for the new video's comments.
     */
    private fun syncLiveCommentsForCurrentVideo(state: VideoPlayUiState) {
        val currentVideoId = state.currentVideoId
        if (liveCommentVideoId == currentVideoId) return
        liveCommentVideoId = currentVideoId
        if (currentVideoId != null && state.liveCommentsEnabled) {
            liveCommentBinder.render(
                comments = emptyList(),
                enabled = true,
                playing = false,
            )
            viewModel.loadCurrentVideoLiveComments()
        } else {
            liveCommentBinder.render(
                comments = emptyList(),
                enabled = false,
                playing = false,
            )
        }
    }

    /**
     * Comments show only when enabled, loaded, error-free and with a current video. They scroll
     * only when the state and the player agree the video is playing.
     */
    private fun renderLiveComments(state: VideoPlayUiState) {
        liveCommentBinder.render(
            comments = state.liveComments,
            enabled = state.liveCommentsEnabled &&
                !state.loading &&
                state.errorMessage == null &&
                state.currentVideo != null,
            playing = state.isPlaying && currentPlayerActualPlaying,
            videoId = state.currentVideo?.videoId,
        )
    }

    /**
     * When comments are unavailable this returns false, whatever is stored. Otherwise it returns
     * the stored value, or true if none is stored.
     */
    private fun readLiveCommentsEnabled(): Boolean {
        if (!ContentCommentAvailability.enabled) return false
        return liveCommentPreferences.getBoolean(LIVE_COMMENT_PREF_KEY_ENABLED, true)
    }

    /**
     * Returns true only for a logged-in user. Otherwise it marks a refresh for onResume and starts
     * login in a coroutine. If no capability resolves, no login starts.
     */
    private fun ensureLoggedIn(): Boolean {
        val capability = authCapability()
        if (capability?.isLoggedIn() == true) return true
        pendingLoginRefresh = true
        lifecycleScope.launch {
            capability?.startLogin(this@VideoPlayActivity)
        }
        return false
    }

    private fun authCapability(): AuthCapability? {
        // A failure to resolve the capability becomes null.
        return runCatching { Aster.resolve(AuthCapability::class.java) }.getOrNull()
    }

    private fun readEntryMode(): String {
        return intent.getStringExtra("entry_mode")
            ?: "single_video"
    }

    /**
     * Tries the Long extra first and then the Int extra. For example, an id put as Int 42 reads as
     * 0 from getLongExtra, then as 42 from getIntExtra. A missing key gives 0.
     */
    private fun readLongExtra(key: String): Long {
        return intent.getLongExtra(key, 0L).takeIf { it > 0L }
            ?: intent.getIntExtra(key, 0).toLong()
    }

    /**
     * Blank parts, non-numbers and ids of zero or less are dropped, and duplicates keep their
     * first position. "12, 7,12,x,-3" gives [12, 7].
     */
    private fun readFeedVideoIds(): List<Long> {
        return intent.getStringExtra("video_feed_ids")
            .orEmpty()
            .split(VIDEO_FEED_ID_SEPARATOR)
            .mapNotNull { raw -> raw.trim().toLongOrNull()?.takeIf { it > 0L } }
            .distinct()
    }

    // Progress debug logging is disabled.
    private fun logVideoProgressDebug(message: String) {
    }

    /**
     * System bar icons are drawn light over the dark video screen.
     */
    override fun isNavigationBarForegroundDark(): Boolean = false

    override fun isStatusBarForegroundDark(): Boolean = false
}
