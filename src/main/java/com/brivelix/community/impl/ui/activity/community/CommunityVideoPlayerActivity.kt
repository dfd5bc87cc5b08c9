/*
 * Plays one community video in this screen from a parcelable parameter object, driving a
 * TTVideoEngine that renders into a SurfaceView and reports back through one engine callback and
 * one surface callback. Every decision to start playback (onResume, onPrepared, seek) asks
 * shouldPlay, which combines isResumed, isPrepared, isReleased, errorShown and isUserPaused.
 * Fullscreen is a UI mode tied to landscape: applyFullscreenUi rewires constraints, control
 * padding, system bars, display mode and surface size, and the window-insets listener falls back
 * to cached portrait insets when the bars are hidden. Every error path goes through
 * showPlayerErrorOnce, which releases the engine at most once. Completion closes the screen.
 */
package com.brivelix.community.impl.ui.activity.community

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import com.brivelix.common.media.SharedTtsdkManager
import com.brivelix.community.impl.R
import com.brivelix.community.impl.bean.other.CommunityVideoPlayerParams
import com.brivelix.community.impl.databinding.CommunityActivityCommunityVideoPlayerBinding
import com.brivelix.community.impl.domain.community.CommunityVideoPlaybackPolicy
import com.brivelix.community.impl.support.CommunityActivity
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.gone
import com.brivelix.community.impl.support.load
import com.brivelix.community.impl.support.showCommunityToast
import com.brivelix.community.impl.support.toTimeLength
import com.brivelix.community.impl.support.visible
import com.brivelix.community.impl.support.visibleOrGone
import com.gyf.immersionbar.ImmersionBar
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoEngineCallback
import com.ss.ttvideoengine.source.DirectUrlSource
import com.ss.ttvideoengine.utils.Error
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 社区详情视频播放页。
 */
class CommunityVideoPlayerActivity :
    CommunityActivity<CommunityActivityCommunityVideoPlayerBinding>(
        CommunityActivityCommunityVideoPlayerBinding::inflate
    ) {

    /**
     * The engine instance. releasePlayer sets it to null before tearing it down, so later
     * callbacks and UI code see no player.
     */
    private var player: TTVideoEngine? = null
    /**
     * Polls position every PROGRESS_INTERVAL_MS while playing. Only one poll runs at a time
     * because startProgressTracking cancels the previous one.
     */
    private var progressJob: Job? = null
    /**
     * Pending delayed hide of the play/pause panel. It is cancelled whenever the panel is shown
     * again or hidden.
     */
    private var playStateAutoHideJob: Job? = null
    /**
     * Mirrors the engine's last playback state and is true only for state 1. It drives the panel
     * toggle and the play/pause button.
     */
    private var isPlaying = false
    /**
     * True while the finger is on the seek bar, so the polling loop stops overwriting the thumb
     * position.
     */
    private var isSeekingByUser = false
    /**
     * Records whether surfaceCallback was registered, so releasePlayer removes it only once.
     */
    private var surfaceCallbackAdded = false
    /**
     * Intrinsic video size reported by onVideoSizeChanged. It stays zero until then, and
     * resetSurfaceSize does nothing while either value is zero.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Latched by showPlayerErrorOnce. Once true, the error panel stays, the seek bar is disabled
     * and play is blocked.
     */
    private var errorShown = false
    /**
     * Set in onPrepared. The manual play button only calls the engine after this is true.
     */
    private var isPrepared = false
    /**
     * Mirrors onResume/onPause so playback never starts while the screen is not in the foreground.
     */
    private var isResumed = false
    /**
     * Set by the play/pause button and passed to shouldPlay as a block reason, so onResume or a
     * seek does not restart a video the user paused.
     */
    private var isUserPaused = false
    /**
     * Current mute choice, seeded from the params and pushed to the engine after creation and
     * again in onPrepared.
     */
    private var isPlayerMuted = false
    /**
     * One-way flag set by releasePlayer. Callbacks check it first because the engine or surface
     * may still call back after teardown.
     */
    private var isReleased = false
    /**
     * True while the landscape UI is in place. applyFullscreenUi sets it, possibly before the
     * configuration itself turns landscape.
     */
    private var isFullscreenUiApplied = false
    /**
     * Last non-empty system bar insets seen in portrait. They pad the controls when the bars are
     * hidden and the live insets read as empty.
     */
    private var cachedPortraitSystemBars: Insets? = null

    /**
     * Parsed lazily from the launching intent; null when the extra is absent.
     */
    private val playerParams by lazy { readPlayerParams() }

    /**
     * Transparent bars with light icons and no fitsSystemWindows, so the video draws behind the
     * bars and the padding comes only from the insets listener.
     */
    override fun initStatusAndNavigationBar() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .transparentNavigationBar()
            .fitsSystemWindows(false)
            .statusBarDarkFont(false)
            .init()
    }

    /**
     * Portrait is requested and the insets listener installed before the params are checked, so
     * even the invalid-params path has a consistent screen before finish.
     */
    override fun onCreateTODO(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        applySystemBarInsets()
        applyFullscreenUi(resources.configuration.orientation)
        updateProgressUi(0, 0)

        val params = playerParams
        // Missing or invalid params end the screen at once with a toast, and no engine is created.
        if (params == null || !params.isValid()) {
            CommunityLog.e(
                TAG,
                "Invalid community video parameters: " +
                    "noteId=${params?.noteId ?: 0L}"
            )
            showCommunityToast(getString(R.string.community_detail_video_invalid))
            finish()
            return
        }

        mBinding.tvTitle.apply {
            text = params.title.orEmpty()
            visibleOrGone(!params.title.isNullOrBlank())
        }
        // A null initialMuted means sound on.
        isPlayerMuted = params.initialMuted ?: false
        renderPlayerSoundButton()
        // The cover stays visible until onPrepared or an error hides it.
        params.resolvedCoverUrl()?.let { coverUrl ->
            mBinding.ivCover.visible()
            mBinding.ivCover.load(coverUrl, placeholder = R.drawable.community_bg_placeholder_banner)
        }

        initPlayer(params)
        // Runs again after initPlayer because the first call had no engine to receive the display
        // mode.
        applyFullscreenUi(resources.configuration.orientation)
    }

    override fun initEvent() {
        mBinding.btnBack.setOnClickListener { handleBack() }
        // Tapping the video toggles the control panel, not playback.
        mBinding.playerContainer.setOnClickListener { togglePlayStatePanel() }
        mBinding.playActionState.setOnClickListener { togglePlayPause() }
        mBinding.btnPlayerSound.setOnClickListener { setPlayerMuted(!isPlayerMuted) }
        mBinding.btnFullscreen.setOnClickListener { toggleFullscreen() }
        mBinding.seekPlayProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Progress changes during a drag are ignored; the seek is issued only when the finger
            // lifts.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeekingByUser = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val targetProgress = seekBar?.progress ?: 0
                isSeekingByUser = false
                // The bar's max equals the duration in ms, so releasing the thumb at 42000 on a
                // 60000 ms video seeks to 42000 ms.
                seekTo(targetProgress)
            }
        })
        // Back goes through handleBack, so a landscape screen first returns to portrait instead of
        // closing.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBack()
            }
        })
    }

    override fun onPause() {
        // Cleared before anything else so a callback arriving during pause cannot restart playback
        // through shouldPlay.
        isResumed = false
        super.onPause()
        setVideoKeepScreenOn(false)
        stopProgressTracking()
        // Engine failures here, as elsewhere, are logged and swallowed so lifecycle callbacks do
        // not throw.
        runCatching {
            player?.pause()
        }.onFailure {
            CommunityLog.e(TAG, "Community video pause failed: ${it.message}")
        }
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // Resumes only when the engine is prepared, not released, not in error and not paused by
        // the user.
        if (shouldPlay()) {
            runCatching {
                player?.play()
            }.onFailure {
                CommunityLog.e(TAG, "Community video resume failed: ${it.message}")
            }
        }
    }

    /**
     * Keeps the UI mode in step with the orientation actually applied, for example after a sensor
     * rotation. It also asks for fresh insets because bar visibility may have changed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyFullscreenUi(newConfig.orientation)
        ViewCompat.requestApplyInsets(mBinding.root)
    }

    override fun onDestroyCall() {
        // After an error has already released the engine, the isReleased guard makes this a no-op.
        releasePlayer()
    }

    private fun readPlayerParams(): CommunityVideoPlayerParams? {
        // Uses the typed getParcelableExtra from API 33 on, and the deprecated untyped form below
        // that.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(EXTRA_PARAMS, CommunityVideoPlayerParams::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(EXTRA_PARAMS)
        }
    }

    override fun observeLiveData() {
    }

    /**
     * Creates the engine, registers the event callback, binds the display, registers the surface
     * callback, sets a single-URL source with the URL's MD5 as cache key, sets the start time,
     * then prepares. Playback itself starts later in onPrepared. Any throw goes to the error path.
     */
    private fun initPlayer(params: CommunityVideoPlayerParams) {
        try {
            SharedTtsdkManager.ensureInit(this)
            val mediaUrl = params.normalizedMediaUrl()
            player = TTVideoEngine(this, 0).apply {
                addVideoEngineCallback(videoEngineCallback)
                setUseEngineDisplayMode(true)
                setDisplayMode(mBinding.surfaceView, 0)
            }
            applyPlayerMuted()
            // The surface callback hands the engine the Surface once it exists. Until then only
            // the display-mode binding is set.
            mBinding.surfaceView.holder.addCallback(surfaceCallback)
            surfaceCallbackAdded = true
            player?.setStrategySource(
                DirectUrlSource.Builder()
                    .addItem(
                        DirectUrlSource.UrlItem.Builder()
                            .setUrl(mediaUrl)
                            .setCacheKey(TTVideoEngine.computeMD5(mediaUrl))
                            .build()
                    )
                    .build()
            )
            // The start offset comes from the params, so playback can begin mid-video.
            player?.setStartTime(params.normalizedStartPositionMs())
            player?.prepare()
        } catch (throwable: Throwable) {
            CommunityLog.e(
                TAG,
                "Community video initialization failed: " +
                    "noteId=${params.noteId} error=${throwable.message}"
            )
            showPlayerErrorOnce("initialization")
        }
    }

    private fun setPlayerMuted(muted: Boolean) {
        // The UI state changes first, so the button shows the choice even if the engine call
        // fails.
        isPlayerMuted = muted
        renderPlayerSoundButton()
        runCatching {
            applyPlayerMuted()
        }.onFailure {
            CommunityLog.e(TAG, "Community video mute state update failed: ${it.message}")
        }
    }

    private fun applyPlayerMuted() {
        CommunityTtVideoMuteController.applyPlayer(player, isPlayerMuted)
    }

    private fun renderPlayerSoundButton() {
        mBinding.btnPlayerSound.setImageResource(
            if (isPlayerMuted) {
                R.drawable.community_ic_community_video_muted
            } else {
                R.drawable.community_ic_community_video_unmuted
            }
        )
        mBinding.btnPlayerSound.contentDescription = getString(
            if (isPlayerMuted) {
                R.string.community_video_sound_muted
            } else {
                R.string.community_video_sound_unmuted
            }
        )
    }

    /**
     * Engine events. Handlers return early once released so no view is touched after teardown.
     */
    private val videoEngineCallback = object : VideoEngineCallback {
        override fun onVideoSizeChanged(engine: TTVideoEngine?, width: Int, height: Int) {
            // Non-positive sizes are ignored so the aspect ratio in resetSurfaceSize never divides
            // by zero.
            if (isReleased || width <= 0 || height <= 0) return
            videoWidth = width
            videoHeight = height
            resetSurfaceSize(resources.configuration.orientation)
        }

        override fun onLoadStateChanged(engine: TTVideoEngine?, loadState: Int) {
            if (isReleased) return
            // 1: 可播放，2: 缓冲中，3: 加载出错
            when (loadState) {
                1 -> mBinding.playerLoading.gone()
                // The buffering spinner is not shown over the error panel.
                2 -> if (!errorShown) mBinding.playerLoading.visible()
                3 -> showPlayerErrorOnce("load_state")
            }
        }

        override fun onPlaybackStateChanged(engine: TTVideoEngine, playbackState: Int) {
            if (isReleased) return
            // 0: 停止，1: 播放中，2: 暂停，3: 出错
            isPlaying = playbackState == 1
            updatePlayPauseUi(isPlaying)
            when (playbackState) {
                1 -> {
                    // Playing: keep the screen on, hide the spinner and panel, and start polling
                    // progress.
                    setVideoKeepScreenOn(true)
                    mBinding.playerLoading.gone()
                    hidePlayStatePanel()
                    startProgressTracking()
                }

                // Stopped or paused: the panel stays up without auto-hide so the play button
                // remains reachable.
                0, 2 -> {
                    setVideoKeepScreenOn(false)
                    stopProgressTracking()
                    showPlayStatePanel(autoHide = false)
                }

                3 -> {
                    setVideoKeepScreenOn(false)
                    showPlayerErrorOnce("playback_state")
                }
            }
        }

        override fun onPrepared(engine: TTVideoEngine?) {
            // A prepare after an error or release is ignored, so the cover and spinner are not
            // hidden over the error panel.
            if (isReleased || errorShown) return
            applyPlayerMuted()
            isPrepared = true
            mBinding.ivCover.gone()
            mBinding.playerLoading.gone()
            if (shouldPlay()) {
                player?.play()
            }
        }

        override fun onCompletion(engine: TTVideoEngine?) {
            if (isReleased) return
            setVideoKeepScreenOn(false)
            stopProgressTracking()
            // The bar is snapped to the end before closing; with duration 60000 both values are
            // 60000 and the bar shows full. There is no replay.
            val duration = player?.duration ?: 0
            updateProgressUi(duration, duration)
            finish()
        }

        // No isReleased check here; showPlayerErrorOnce does it.
        override fun onError(error: Error?) {
            showPlayerErrorOnce(
                source = "engine_callback",
                errorCode = error?.code,
                domain = error?.domain
            )
        }
    }

    /**
     * Attaches and detaches the engine output as the SurfaceView's surface comes and goes.
     */
    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            if (isReleased) return
            runCatching {
                player?.setSurface(holder.surface)
            }.onFailure {
                CommunityLog.e(TAG, "Community video surface attachment failed: ${it.message}")
                // A failed attach is treated as a fatal playback error.
                showPlayerErrorOnce("surface_created")
            }
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

        // Runs even after release, when player is null and the call does nothing.
        override fun surfaceDestroyed(holder: SurfaceHolder) {
            runCatching {
                player?.setSurface(null)
            }.onFailure {
                CommunityLog.e(TAG, "Community video surface detachment failed: ${it.message}")
            }
        }
    }

    /**
     * Chooses control padding: in fullscreen the larger of bar and gesture insets per side, in
     * portrait the live bar insets, or the cached portrait insets when the live ones are empty.
     * The insets are returned as received.
     */
    private fun applySystemBarInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only portrait, non-fullscreen, non-empty values are cached, so readings taken with
            // hidden bars never overwrite the good ones.
            if (!isFullscreenUiApplied &&
                resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE &&
                systemBars != Insets.NONE
            ) {
                cachedPortraitSystemBars = systemBars
            }
            val controlInsets = when {
                isFullscreenUiApplied -> insets.fullscreenControlInsets()
                systemBars != Insets.NONE -> systemBars
                else -> cachedPortraitSystemBars ?: Insets.NONE
            }
            applyControlInsets(controlInsets)
            updateFullscreenGestureExclusion()
            insets
        }
        // Forces a first pass so the padding is set before any configuration change.
        ViewCompat.requestApplyInsets(mBinding.root)
    }

    /**
     * Example: status bar 24 px, navigation bar 48 px, density 2 gives top bar padding 24+16=40 on
     * top and 16 below, and progress bottom padding 48+48=96. Side padding applies only in
     * fullscreen.
     */
    private fun applyControlInsets(systemBars: Insets) {
        val topGap = dp(8)
        val bottomGap = dp(24)
        mBinding.topBar.updatePadding(
            top = systemBars.top + topGap,
            bottom = topGap
        )
        mBinding.progressContainer.updatePadding(
            left = if (isFullscreenUiApplied) systemBars.left else 0,
            right = if (isFullscreenUiApplied) systemBars.right else 0,
            bottom = systemBars.bottom + bottomGap
        )
    }

    /**
     * Takes the per-side maximum. For example, bars left 0 and gestures left 30 gives 30, which
     * keeps the controls off the edge-swipe zone.
     */
    private fun WindowInsetsCompat.fullscreenControlInsets(): Insets {
        val systemBars = getInsets(WindowInsetsCompat.Type.systemBars())
        val gestures = getInsets(WindowInsetsCompat.Type.systemGestures())
        return Insets.of(
            maxOf(systemBars.left, gestures.left),
            maxOf(systemBars.top, gestures.top),
            maxOf(systemBars.right, gestures.right),
            maxOf(systemBars.bottom, gestures.bottom)
        )
    }

    /**
     * The loop lives in lifecycleScope, so it also stops when the activity is destroyed. A null
     * player reads as 0.
     */
    private fun startProgressTracking() {
        stopProgressTracking()
        progressJob = lifecycleScope.launch {
            while (true) {
                val currentPosition = player?.currentPlaybackTime ?: 0
                val duration = player?.duration ?: 0
                updateProgressUi(currentPosition, duration)
                delay(PROGRESS_INTERVAL_MS)
            }
        }
    }

    private fun stopProgressTracking() {
        progressJob?.cancel()
        progressJob = null
    }

    /**
     * The text uses whole seconds, so 65300 ms becomes 65 s. The seek bar works in ms with max
     * equal to the duration. With an unknown duration, max falls back to PROGRESS_MAX and the
     * position is clamped to it. Buffered progress goes into the secondary track, clamped the same
     * way.
     */
    private fun updateProgressUi(positionMs: Int, durationMs: Int) {
        val duration = durationMs.coerceAtLeast(0)
        val position = positionMs.coerceAtLeast(0)
        val durationText = (duration / 1000L).toTimeLength()
        val positionText = (position / 1000L).toTimeLength()
        mBinding.progressDate.text = "$positionText/$durationText"
        // Seeking is allowed only with a known duration and no error.
        mBinding.seekPlayProgress.isEnabled = duration > 0 && !errorShown
        // While dragging, max and progress are left alone so the thumb is not pulled back.
        if (!isSeekingByUser) {
            mBinding.seekPlayProgress.max = if (duration > 0) duration else PROGRESS_MAX
            mBinding.seekPlayProgress.progress = position.coerceIn(0, mBinding.seekPlayProgress.max)
            mBinding.seekPlayProgress.secondaryProgress =
                (player?.loadedProgress ?: 0).coerceIn(0, mBinding.seekPlayProgress.max)
        }
    }

    /**
     * Clamps the target into 0..duration, so 70000 on a 60000 ms video becomes 60000. The seek is
     * ignored when the duration is unknown, the engine is released or an error is shown. The UI
     * updates at once instead of waiting for the next poll.
     */
    private fun seekTo(positionMs: Int) {
        val duration = player?.duration ?: 0
        if (duration <= 0 || isReleased || errorShown) return
        val seekPosition = positionMs.coerceIn(0, duration)
        runCatching {
            player?.seekTo(seekPosition, null)
            updateProgressUi(seekPosition, duration)
            // A seek does not override a user pause.
            if (shouldPlay()) {
                player?.play()
            }
        }.onFailure {
            CommunityLog.e(TAG, "Community video seek failed: ${it.message}")
        }
    }

    /**
     * Pause sets isUserPaused so later resumes and seeks stay paused; play clears it. Before
     * prepare, only the icon flips, and onPrepared then starts playback through shouldPlay.
     */
    private fun togglePlayPause() {
        if (isReleased || errorShown) return
        val activePlayer = player ?: return
        if (isPlaying) {
            isUserPaused = true
            runCatching {
                activePlayer.pause()
                // Progress stops and the icon updates here instead of waiting for the state
                // callback.
                stopProgressTracking()
                updatePlayPauseUi(false)
            }.onFailure {
                CommunityLog.e(TAG, "Community video manual pause failed: ${it.message}")
            }
        } else {
            isUserPaused = false
            runCatching {
                if (isPrepared) {
                    activePlayer.play()
                }
                updatePlayPauseUi(true)
            }.onFailure {
                CommunityLog.e(TAG, "Community video manual play failed: ${it.message}")
            }
        }
    }

    private fun updatePlayPauseUi(playing: Boolean) {
        mBinding.playActionState.setImageResource(
            if (playing) {
                R.drawable.community_ic_state_pause
            } else {
                R.drawable.community_ic_state_play
            }
        )
        mBinding.playActionState.contentDescription = getString(
            if (playing) {
                R.string.community_detail_video_pause
            } else {
                R.string.community_detail_video_play
            }
        )
    }

    /**
     * While playing and visible, a tap hides the panel. Otherwise a tap shows it, with auto-hide
     * only while playing.
     */
    private fun togglePlayStatePanel() {
        if (isPlaying && mBinding.layoutPlayState.isVisible) {
            hidePlayStatePanel()
        } else {
            showPlayStatePanel(isPlaying)
        }
    }

    private fun showPlayStatePanel(autoHide: Boolean) {
        // Cancels the previous hide timer so the panel stays the full interval after the latest
        // tap.
        playStateAutoHideJob?.cancel()
        mBinding.layoutPlayState.visible()
        if (autoHide) {
            playStateAutoHideJob = lifecycleScope.launch {
                delay(PLAY_STATE_AUTO_HIDE_MS)
                hidePlayStatePanel()
            }
        }
    }

    private fun hidePlayStatePanel() {
        playStateAutoHideJob?.cancel()
        playStateAutoHideJob = null
        // The panel hides only while playing, so paused or stopped video keeps its controls even
        // if a timer fires.
        if (isPlaying) {
            mBinding.layoutPlayState.gone()
        }
    }

    private fun handleBack() {
        // Fullscreen counts as either the UI flag or real landscape, so back always leaves
        // landscape first.
        if (isFullscreenActive()) {
            CommunityLog.i(
                TAG,
                "社区视频返回先退出全屏: " +
                    "orientation=${resources.configuration.orientation} " +
                    "uiFullscreen=$isFullscreenUiApplied"
            )
            exitFullscreen()
        } else {
            finish()
        }
    }

    private fun toggleFullscreen() {
        if (isFullscreenActive()) {
            exitFullscreen()
        } else {
            enterFullscreen()
        }
    }

    private fun enterFullscreen() {
        // The UI switches before the rotation request so the controls change at once.
        // onConfigurationChanged reapplies the UI for the orientation actually reached.
        applyFullscreenUi(Configuration.ORIENTATION_LANDSCAPE)
        // Sensor landscape allows either landscape direction.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    private fun exitFullscreen() {
        applyFullscreenUi(Configuration.ORIENTATION_PORTRAIT)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private fun isFullscreenActive(): Boolean {
        return isFullscreenUiApplied ||
            resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Central mode switch. Landscape makes the player reach the parent bottom, raises the
     * overlays, hides the title, zeroes control padding and hides the bars. Portrait reverses this
     * and restores cached insets. The display mode and surface size are set now and again after
     * the next layout, once the container size is final.
     */
    private fun applyFullscreenUi(orientation: Int) {
        val landscape = orientation == Configuration.ORIENTATION_LANDSCAPE
        isFullscreenUiApplied = landscape
        updatePlayerContainerConstraints(landscape)
        elevateControlLayers(landscape)
        mBinding.tvTitle.visibleOrGone(!landscape && !playerParams?.title.isNullOrBlank())
        mBinding.btnFullscreen.setImageResource(
            if (landscape) {
                R.drawable.community_ic_fullscreen_exit
            } else {
                R.drawable.community_ic_fullscreen_enter
            }
        )
        mBinding.btnFullscreen.contentDescription = getString(
            if (landscape) {
                R.string.community_detail_video_fullscreen_exit
            } else {
                R.string.community_detail_video_fullscreen_enter
            }
        )
        if (landscape) {
            // Zero padding is only interim; the requestApplyInsets below lets the listener compute
            // fullscreen insets.
            applyControlInsets(Insets.NONE)
            hideSystemUi()
        } else {
            showSystemUi()
            restorePortraitControlInsets()
        }
        val displayMode = if (landscape) 2 else 0
        // The player may still be null here on the first call from onCreateTODO.
        player?.setDisplayMode(mBinding.surfaceView, displayMode)
        resetSurfaceSize(orientation)
        refreshPlayerDisplayAfterLayout(orientation, "apply_fullscreen_ui")
        mBinding.ivCover.scaleType = if (landscape) {
            ImageView.ScaleType.CENTER_CROP
        } else {
            ImageView.ScaleType.FIT_CENTER
        }
        ViewCompat.requestApplyInsets(mBinding.root)
        // Posted so the button has its laid-out position before the exclusion rect is measured.
        mBinding.root.post { updateFullscreenGestureExclusion() }
    }

    private fun elevateControlLayers(isLandscape: Boolean) {
        // bringToFront and translationZ together keep the overlays above the player container when
        // it covers the full height in landscape.
        val elevation = if (isLandscape) dp(12).toFloat() else 0f
        mBinding.topBar.bringToFront()
        mBinding.layoutPlayState.bringToFront()
        mBinding.layoutPlayerError.bringToFront()
        mBinding.progressContainer.bringToFront()
        mBinding.topBar.translationZ = elevation
        mBinding.layoutPlayState.translationZ = elevation
        mBinding.layoutPlayerError.translationZ = elevation
        mBinding.progressContainer.translationZ = elevation
    }

    private fun updatePlayerContainerConstraints(isLandscape: Boolean) {
        val layoutParams = mBinding.playerContainer.layoutParams as ConstraintLayout.LayoutParams
        // Landscape lets the container reach the parent bottom with the progress bar overlaid.
        // Portrait ends the container at the top of the progress container, so the bar sits below
        // the video.
        if (isLandscape) {
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        } else {
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            layoutParams.bottomToTop = R.id.progressContainer
        }
        mBinding.playerContainer.layoutParams = layoutParams
        mBinding.playerContainer.requestLayout()
    }

    /**
     * Prefers the cached portrait insets over the live root ones. With no cache and no attached
     * insets, the controls get zero padding.
     */
    private fun restorePortraitControlInsets() {
        val rootInsets = ViewCompat.getRootWindowInsets(mBinding.root)
            ?.getInsets(WindowInsetsCompat.Type.systemBars())
            ?: Insets.NONE
        val systemBars = cachedPortraitSystemBars
            ?: rootInsets
        applyControlInsets(systemBars)
        ViewCompat.requestApplyInsets(mBinding.root)
    }

    private fun resetSurfaceSize(orientation: Int) {
        // Example: root 1080x2340 and video 1920x1080 give base 1080 and ratio 0.5625, so the
        // portrait surface is 1080x607 and centered. Landscape fills the container.
        if (videoWidth <= 0 || videoHeight <= 0) return
        // 以根布局宽高中较小的一边作为竖屏时按视频比例计算高度的基准。
        val containerWidth = mBinding.root.width.takeIf { it > 0 }
            ?: resources.displayMetrics.widthPixels
        val containerHeight = mBinding.root.height.takeIf { it > 0 }
            ?: resources.displayMetrics.heightPixels
        val containerSize = kotlin.math.min(containerWidth, containerHeight)
        val aspectRatio = videoHeight.toFloat() / videoWidth
        val layoutParams = mBinding.surfaceView.layoutParams as FrameLayout.LayoutParams
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
        } else {
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            layoutParams.height = (containerSize * aspectRatio).toInt()
        }
        layoutParams.gravity = Gravity.CENTER
        mBinding.surfaceView.layoutParams = layoutParams
        mBinding.surfaceView.requestLayout()
    }

    /**
     * One-shot listener that removes itself on the first layout. It re-derives the orientation
     * from current state, resizes the surface, then posts the display mode so it lands after the
     * surface's own relayout. The reason string is only logged.
     */
    private fun refreshPlayerDisplayAfterLayout(orientation: Int, reason: String) {
        mBinding.playerContainer.addOnLayoutChangeListener(
            object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    if (isReleased) return
                    // The UI flag wins over the configuration, so fullscreen that is requested but
                    // not yet rotated still lays out as landscape.
                    val actualOrientation = if (isFullscreenUiApplied) {
                        Configuration.ORIENTATION_LANDSCAPE
                    } else {
                        resources.configuration.orientation
                    }
                    // Whatever orientation was passed in, the one used is the value computed at
                    // layout time.
                    val safeOrientation = if (orientation == actualOrientation) {
                        orientation
                    } else {
                        actualOrientation
                    }
                    val displayMode = if (safeOrientation == Configuration.ORIENTATION_LANDSCAPE) 2 else 0
                    resetSurfaceSize(safeOrientation)
                    mBinding.surfaceView.post {
                        if (isReleased) return@post
                        player?.setDisplayMode(mBinding.surfaceView, displayMode)
                        CommunityLog.i(
                            TAG,
                            "Community video display refreshed after layout: " +
                                "reason=$reason " +
                                "orientation=$safeOrientation " +
                                "container=${view.width}x${view.height} " +
                                "surface=${mBinding.surfaceView.width}x${mBinding.surfaceView.height} " +
                                "video=${videoWidth}x$videoHeight"
                        )
                    }
                }
            }
        )
    }

    private fun hideSystemUi() {
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        // Hidden bars reappear briefly on an edge swipe. Both paths keep the decor not fitting
        // system windows, so the content stays edge-to-edge and the insets listener does the
        // padding.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    private fun showSystemUi() {
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.show(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    private fun updateFullscreenGestureExclusion() {
        // Gesture exclusion exists only from Android 10. Portrait clears any exclusion.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
        if (!isFullscreenUiApplied) {
            ViewCompat.setSystemGestureExclusionRects(mBinding.root, emptyList())
            return
        }
        val button = mBinding.btnFullscreen
        // Skipped until the button is measured; the posted call in applyFullscreenUi and later
        // insets passes try again.
        if (button.width <= 0 || button.height <= 0) return
        val exclusionRect = Rect(0, 0, button.width, button.height)
        // Converts the button's local rect to root coordinates, then grows it by 12 dp on each
        // side, so a 40x40 dp button excludes a 64x64 dp region.
        mBinding.root.offsetDescendantRectToMyCoords(button, exclusionRect)
        exclusionRect.inset(-dp(12), -dp(12))
        // 全屏时在全屏按钮及其周围区域排除系统手势。
        ViewCompat.setSystemGestureExclusionRects(mBinding.root, listOf(exclusionRect))
    }

    /**
     * The first error wins and later ones from other sources are ignored. It releases the engine,
     * and nothing in this screen creates a new one afterwards.
     */
    private fun showPlayerErrorOnce(
        source: String,
        errorCode: Int? = null,
        domain: String? = null
    ) {
        if (errorShown || isReleased) return
        errorShown = true
        val noteId = playerParams?.noteId ?: 0L
        CommunityLog.e(
            TAG,
            "Community video playback failed: " +
                "noteId=$noteId source=$source code=$errorCode domain=$domain"
        )
        stopProgressTracking()
        mBinding.playerLoading.gone()
        mBinding.ivCover.gone()
        mBinding.layoutPlayerError.visible()
        showCommunityToast(getString(R.string.community_detail_video_load_failed))
        releasePlayer()
    }

    /**
     * Passes the lifecycle, prepare and release flags plus a single combined block reason for
     * error or user pause.
     */
    private fun shouldPlay(): Boolean {
        return CommunityVideoPlaybackPolicy.shouldPlay(
            isResumed,
            isPrepared,
            isReleased,
            errorShown || isUserPaused
        )
    }

    /**
     * Guarded by isReleased so it runs once. The flags, jobs and player reference are cleared
     * before the engine calls, so callbacks fired during stop or release see the released state.
     * Each engine step has its own runCatching so one failure does not skip the rest: detach
     * surface, remove callback, stop, release.
     */
    private fun releasePlayer() {
        if (isReleased) return
        isReleased = true
        setVideoKeepScreenOn(false)
        isResumed = false
        stopProgressTracking()
        playStateAutoHideJob?.cancel()
        playStateAutoHideJob = null
        if (surfaceCallbackAdded) {
            runCatching {
                mBinding.surfaceView.holder.removeCallback(surfaceCallback)
            }.onFailure {
                CommunityLog.e(TAG, "Community video surface callback removal failed: ${it.message}")
            }
            surfaceCallbackAdded = false
        }
        val activePlayer = player
        player = null
        isPlaying = false
        // After release the button always shows the play icon.
        updatePlayPauseUi(false)
        if (activePlayer != null) {
            runCatching {
                activePlayer.setSurface(null)
            }.onFailure {
                CommunityLog.e(TAG, "Community video surface release failed: ${it.message}")
            }
            runCatching {
                activePlayer.removeVideoEngineCallback(videoEngineCallback)
            }.onFailure {
                CommunityLog.e(TAG, "Community video callback removal failed: ${it.message}")
            }
            runCatching {
                activePlayer.stop()
            }.onFailure {
                CommunityLog.e(TAG, "Community video stop failed: ${it.message}")
            }
            runCatching {
                activePlayer.release()
            }.onFailure {
                CommunityLog.e(TAG, "Community video release failed: ${it.message}")
            }
        }
    }

    /**
     * 播放中保持屏幕点亮，暂停、完成、错误及页面退出后立即恢复系统默认行为。
     */
    private fun setVideoKeepScreenOn(enabled: Boolean) {
        mBinding.playerContainer.keepScreenOn = enabled
    }

    /**
     * Truncates; 12 dp at density 2.75 gives 33 px.
     */
    private fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }

    companion object {
        private const val TAG = "CommunityVideoPlayerActivity"
        private const val EXTRA_PARAMS = "community_video_player_params"
        private const val PROGRESS_INTERVAL_MS = 500L
        private const val PLAY_STATE_AUTO_HIDE_MS = 1500L
        private const val PROGRESS_MAX = 100

        /**
         * The params travel as a Parcelable extra under EXTRA_PARAMS, which readPlayerParams reads
         * back.
         */
        fun buildIntent(context: Context, params: CommunityVideoPlayerParams): Intent {
            return Intent(context, CommunityVideoPlayerActivity::class.java).apply {
                putExtra(EXTRA_PARAMS, params)
            }
        }

        /**
         * Validates before launching, so invalid input shows a toast from the caller's context and
         * returns false. The activity checks the params again for intents built elsewhere.
         */
        fun start(context: Context, params: CommunityVideoPlayerParams): Boolean {
            if (!params.isValid()) {
                CommunityLog.e(TAG, "Invalid community video parameters: noteId=${params.noteId}")
                showCommunityToast(context.getString(R.string.community_detail_video_invalid))
                return false
            }
            context.startActivity(buildIntent(context, params))
            return true
        }
    }
}
