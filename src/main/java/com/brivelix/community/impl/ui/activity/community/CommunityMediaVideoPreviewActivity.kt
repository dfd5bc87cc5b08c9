/*
 * Plays one local or content video full screen with a progress bar, a title and a back button,
 * from a path passed through the launch intent. Playback starts only when four conditions are all
 * true: the activity is resumed, the MediaPlayer has finished async preparation, the SurfaceView's
 * surface exists, and no error or release has happened. The surface callback, the lifecycle hooks
 * and the prepared listener each call startPlayer, so whichever arrives last starts playback. Any
 * failure goes through showPlayerErrorOnce, which shows the error layout and releases the player
 * for good.
 */
package com.brivelix.community.impl.ui.activity.community

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.SurfaceHolder
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.brivelix.community.impl.R
import com.brivelix.community.impl.databinding.CommunityActivityCommunityMediaVideoPreviewBinding
import com.brivelix.community.impl.support.CommunityActivity
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.gone
import com.brivelix.community.impl.support.showCommunityToast
import com.brivelix.community.impl.support.visible
import com.brivelix.community.impl.support.visibleOrGone
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.roundToInt

internal class CommunityMediaVideoPreviewActivity :
    CommunityActivity<CommunityActivityCommunityMediaVideoPreviewBinding>(
        CommunityActivityCommunityMediaVideoPreviewBinding::inflate,
    ) {

    companion object {
        private const val TAG = "CommunityMediaVideoPreviewActivity"

        private const val EXTRA_MEDIA_PATH = "extra_media_path"
        private const val EXTRA_DURATION_MS = "extra_duration_ms"
        private const val EXTRA_TITLE = "extra_title"
        private const val PROGRESS_MAX = 100
        private const val PROGRESS_INTERVAL_MS = 500L
        private const val FILE_SCHEME = "file://"
        private const val FILE_SCHEME_TYPO = "filte://"
        private const val CONTENT_SCHEME = "content://"

        /**
         * Returns without launching when the trimmed path is blank. A null title is sent as an
         * empty string, so the title view stays hidden.
         */
        fun start(
            context: Context,
            mediaPath: String,
            durationMs: Long = 0L,
            title: String? = null,
        ) {
            val path = mediaPath.trim()
            if (path.isBlank()) {
                return
            }
            val intent = Intent(context, CommunityMediaVideoPreviewActivity::class.java).apply {
                putExtra(EXTRA_MEDIA_PATH, path)
                putExtra(EXTRA_DURATION_MS, durationMs)
                putExtra(EXTRA_TITLE, title.orEmpty())
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context such as an application or service.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }

    /**
     * Lazy, so the intent is first read in onCreateTODO. Trimming here matches the trimming done
     * in start.
     */
    private val mediaPath by lazy {
        intent.getStringExtra(EXTRA_MEDIA_PATH).orEmpty().trim()
    }

    private val videoTitle by lazy {
        intent.getStringExtra(EXTRA_TITLE).orEmpty().trim()
    }

    private val durationMs by lazy {
        intent.getLongExtra(EXTRA_DURATION_MS, 0L)
    }

    /**
     * Flags read together by shouldPlay. Once isReleased or hasError is set, nothing in this class
     * clears it again.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var isSurfaceReady = false
    private var isPrepared = false
    private var hasError = false
    private var isResumed = false
    private var isReleased = false
    private var videoWidth = 0
    private var videoHeight = 0
    private var progressJob: Job? = null
    private var surfaceCallbackAdded = false

    /**
     * Added in onCreateTODO and removed in releasePlayer. surfaceCallbackAdded tracks whether
     * removal is needed.
     */
    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            isSurfaceReady = true
            runCatching {
                // The player may still be null here, or may be released, in which case the call is
                // skipped. Attaching the display even before preparation finishes lets frames
                // render as soon as playback starts.
                mediaPlayer?.setDisplay(holder)
            }.onFailure { throwable ->
                CommunityLog.e(TAG, "Community media video surface attachment failed: ${throwable.message}")
                showPlayerErrorOnce("surface_created")
            }
            if (shouldPlay()) {
                startPlayer()
            }
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            isSurfaceReady = false
            // Pausing before detaching the display keeps the player from rendering into a surface
            // that is going away.
            pausePlayer()
            runCatching {
                mediaPlayer?.setDisplay(null)
            }.onFailure { throwable ->
                CommunityLog.e(TAG, "Community media video surface detachment failed: ${throwable.message}")
            }
        }
    }

    override fun initStatusAndNavigationBar() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .transparentNavigationBar()
            .fitsSystemWindows(false)
            .statusBarDarkFont(false)
            .init()
    }

    override fun observeLiveData() {
    }

    override fun onCreateTODO(savedInstanceState: Bundle?) {
        applySystemBarInsets()
        // A blank path shows a toast and closes the screen before any player or surface callback
        // is created.
        if (mediaPath.isBlank()) {
            showCommunityToast(getString(R.string.community_detail_video_invalid))
            finish()
            return
        }
        mBinding.tvTitle.text = videoTitle
        mBinding.tvTitle.visibleOrGone(videoTitle.isNotBlank())
        // The callback must be registered before the player is built, so a surface created early
        // still marks isSurfaceReady.
        mBinding.surfaceView.holder.addCallback(surfaceCallback)
        surfaceCallbackAdded = true
        initPlayer()
    }

    override fun initEvent() {
        mBinding.btnBack.setOnClickListener {
            finish()
        }
        mBinding.playerContainer.setOnClickListener {
            togglePlayback()
        }
    }

    override fun onResume() {
        super.onResume()
        // isResumed is set before the shouldPlay check. Otherwise resuming after a pause would
        // never restart playback.
        isResumed = true
        if (shouldPlay()) {
            startPlayer()
        }
    }

    override fun onPause() {
        // Cleared first so that no callback arriving during pause can restart the player.
        isResumed = false
        super.onPause()
        pausePlayer()
    }

    override fun onDestroyCall() {
        releasePlayer()
    }

    /**
     * The player is assigned to mediaPlayer only after prepareAsync returns without throwing. Any
     * exception thrown while building it is routed to the one-time error path.
     */
    private fun initPlayer() {
        runCatching {
            val player = MediaPlayer()
            configureDataSource(player, normalizedVideoPath(mediaPath))
            player.setOnPreparedListener {
                // Preparation is asynchronous, so this callback can arrive after an error or after
                // release. In that case it is ignored.
                if (isReleased || hasError) {
                    return@setOnPreparedListener
                }
                isPrepared = true
                it.setScreenOnWhilePlaying(true)
                videoWidth = it.videoWidth
                videoHeight = it.videoHeight
                // For a stream with no video track, the reported width and height can be 0, and
                // updateSurfaceSize then leaves the layout untouched.
                updateSurfaceSize()
                mBinding.playerLoading.gone()
                mBinding.layoutPlayerError.gone()
                updateProgressUi(0)
                if (shouldPlay()) {
                    startPlayer()
                }
            }
            player.setOnVideoSizeChangedListener { _, width, height ->
                videoWidth = width
                videoHeight = height
                updateSurfaceSize()
            }
            // Pins the bar at 100 even if the last polled position fell slightly short of the
            // duration.
            player.setOnCompletionListener {
                setVideoKeepScreenOn(false)
                stopProgressTracking()
                updateProgressUi(PROGRESS_MAX)
            }
            player.setOnErrorListener { _, what, extra ->
                CommunityLog.e(TAG, "Community media video playback failed: source=player_error what=$what extra=$extra")
                showPlayerErrorOnce("player_error")
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                true
            }
            player.prepareAsync()
            mediaPlayer = player
        }.onFailure { throwable ->
            CommunityLog.e(TAG, "Community media video initialization failed: ${throwable.message}")
            showPlayerErrorOnce("initialization")
        }
    }

    private fun configureDataSource(
        player: MediaPlayer,
        path: String,
    ) {
        // The scheme check is case-insensitive. Only file and content URIs go through Uri parsing
        // with this context; any other string is passed to MediaPlayer as a raw path.
        val normalizedPath = path.lowercase(Locale.ROOT)
        if (normalizedPath.startsWith(FILE_SCHEME) || normalizedPath.startsWith(CONTENT_SCHEME)) {
            player.setDataSource(this, Uri.parse(path))
        } else {
            player.setDataSource(path)
        }
    }

    // Rewrites the mistyped "filte://" scheme to "file://".
    private fun normalizedVideoPath(path: String): String {
        // Lowercasing is used only for the prefix test. The remainder of the path keeps its
        // original case.
        val normalizedPath = path.lowercase(Locale.ROOT)
        return if (normalizedPath.startsWith(FILE_SCHEME_TYPO)) {
            FILE_SCHEME + path.substring(FILE_SCHEME_TYPO.length)
        } else {
            path
        }
    }

    private fun togglePlayback() {
        val player = mediaPlayer ?: return
        // Taps are ignored until preparation finishes and after any error or release.
        if (!isPrepared || hasError || isReleased) {
            return
        }
        runCatching {
            if (player.isPlaying) {
                pausePlayer()
            } else {
                val duration = runCatching { player.duration }.getOrDefault(0)
                val currentPosition = runCatching { player.currentPosition }.getOrDefault(0)
                // After completion the position sits at the end, so a tap rewinds to 0 before
                // starting. For example, position 60000 with duration 60000 seeks to 0.
                if (duration > 0 && currentPosition >= duration) {
                    player.seekTo(0)
                }
                startPlayer()
            }
        }.onFailure { throwable ->
            CommunityLog.e(TAG, "Community media video toggle failed: ${throwable.message}")
            showPlayerErrorOnce("toggle")
        }
    }

    /**
     * Re-checks shouldPlay because togglePlayback calls this directly, without the check its other
     * callers make.
     */
    private fun startPlayer() {
        val player = mediaPlayer ?: return
        if (!shouldPlay()) {
            return
        }
        runCatching {
            player.start()
            setVideoKeepScreenOn(true)
            mBinding.playerLoading.gone()
            startProgressTracking()
        }.onFailure { throwable ->
            CommunityLog.e(TAG, "Community media video start failed: ${throwable.message}")
            showPlayerErrorOnce("start")
        }
    }

    /**
     * Screen-on and progress polling are stopped even when the player is null or already paused.
     */
    private fun pausePlayer() {
        val player = mediaPlayer
        setVideoKeepScreenOn(false)
        stopProgressTracking()
        runCatching {
            if (player?.isPlaying == true) {
                player.pause()
            }
        }.onFailure { throwable ->
            CommunityLog.e(TAG, "Community media video pause failed: ${throwable.message}")
        }
    }

    /**
     * The base paddings are computed once, so repeated inset dispatches replace the padding
     * instead of adding to it. For example, at density 3 with a 72 px status bar, the top bar gets
     * a top padding of 72 + 24 = 96 and a bottom padding of 24.
     */
    private fun applySystemBarInsets() {
        val baseTopPadding = dp(8)
        val baseBottomPadding = dp(24)

        ViewCompat.setOnApplyWindowInsetsListener(mBinding.topBar) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(
                view.paddingLeft,
                systemBars.top + baseTopPadding,
                view.paddingRight,
                baseTopPadding,
            )
            insets
        }

        ViewCompat.setOnApplyWindowInsetsListener(mBinding.progressContainer) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                systemBars.bottom + baseBottomPadding,
            )
            insets
        }

        // Requested on the root so both listeners receive the current insets, even if they were
        // already dispatched before registration.
        ViewCompat.requestApplyInsets(mBinding.root)
    }

    // Fits the surface inside the container while keeping the video's aspect ratio.
    private fun updateSurfaceSize() {
        // Without known video dimensions the surface keeps its layout-defined size.
        val sourceWidth = videoWidth
        val sourceHeight = videoHeight
        if (sourceWidth <= 0 || sourceHeight <= 0) {
            return
        }
        // Posted so the container has been measured. If it is still 0 in either dimension, this
        // pass does nothing.
        mBinding.playerContainer.post {
            val containerWidth = mBinding.playerContainer.width
            val containerHeight = mBinding.playerContainer.height
            if (containerWidth <= 0 || containerHeight <= 0) {
                return@post
            }
            val videoRatio = sourceWidth.toFloat() / sourceHeight.toFloat()
            val containerRatio = containerWidth.toFloat() / containerHeight.toFloat()
            val targetWidth: Int
            val targetHeight: Int
            // A wider video fills the width, otherwise it fills the height. For example, 640x480
            // (ratio 1.333) in a 1000x2000 container (ratio 0.5) gives 1000x750, centered.
            if (videoRatio > containerRatio) {
                targetWidth = containerWidth
                targetHeight = (containerWidth / videoRatio).roundToInt()
            } else {
                targetHeight = containerHeight
                targetWidth = (containerHeight * videoRatio).roundToInt()
            }
            mBinding.surfaceView.layoutParams = FrameLayout.LayoutParams(
                targetWidth.coerceAtLeast(1),
                targetHeight.coerceAtLeast(1),
                Gravity.CENTER,
            )
        }
    }

    /**
     * Any previous loop is cancelled first, so repeated starts never run two pollers. The job
     * belongs to lifecycleScope, so it also ends when the activity is destroyed.
     */
    private fun startProgressTracking() {
        stopProgressTracking()
        progressJob = lifecycleScope.launch {
            // Runs until cancelled by pause, completion, error or release, refreshing every 500
            // ms.
            while (true) {
                updateProgressUi(resolveProgress())
                delay(PROGRESS_INTERVAL_MS)
            }
        }
    }

    private fun stopProgressTracking() {
        progressJob?.cancel()
        progressJob = null
    }

    /**
     * Prefers the player's duration and falls back to the intent's duration, returning 0 if
     * neither is positive. For example, position 30000 over duration 120000 gives 30000 * 100 /
     * 120000 = 25.
     */
    private fun resolveProgress(): Int {
        val player = mediaPlayer ?: return 0
        val totalDuration = runCatching { player.duration }.getOrDefault(0).takeIf { it > 0 }
            ?: durationMs.toInt().takeIf { it > 0 }
            ?: return 0
        val currentPosition = runCatching { player.currentPosition }.getOrDefault(0)
        // The multiplication is done in Long, and the result is clamped to 0..100 in case the
        // position runs past the duration.
        return ((currentPosition.coerceAtLeast(0).toLong() * PROGRESS_MAX) / totalDuration)
            .toInt()
            .coerceIn(0, PROGRESS_MAX)
    }

    private fun updateProgressUi(progress: Int) {
        mBinding.pbPlayProgress.progress = progress
        mBinding.tvPlayProgress.text = getString(R.string.community_detail_video_progress_percent, progress)
    }

    /**
     * Only the first failure shows the error layout and toast. Because hasError is set, shouldPlay
     * stays false from then on.
     */
    private fun showPlayerErrorOnce(source: String) {
        if (hasError || isReleased) {
            return
        }
        hasError = true
        CommunityLog.e(TAG, "Community media video preview failed: source=$source path=$mediaPath")
        stopProgressTracking()
        mBinding.playerLoading.gone()
        mBinding.layoutPlayerError.visible()
        showCommunityToast(getString(R.string.community_detail_video_load_failed))
        // Releasing here frees the player at the point of failure rather than waiting for destroy.
        // The isReleased guard in releasePlayer makes the later onDestroyCall a no-op.
        releasePlayer()
    }

    /**
     * Idempotent through isReleased. The surface callback is removed first, so surface events
     * arriving afterwards cannot reach the player.
     */
    private fun releasePlayer() {
        if (isReleased) {
            return
        }
        isReleased = true
        setVideoKeepScreenOn(false)
        stopProgressTracking()
        if (surfaceCallbackAdded) {
            runCatching {
                mBinding.surfaceView.holder.removeCallback(surfaceCallback)
            }.onFailure { throwable ->
                CommunityLog.e(TAG, "Community media video surface callback removal failed: ${throwable.message}")
            }
            surfaceCallbackAdded = false
        }
        val player = mediaPlayer
        // The field is cleared before teardown, so other methods see no player while it is being
        // released.
        mediaPlayer = null
        player?.let { mediaPlayerInstance ->
            runCatching {
                mediaPlayerInstance.setDisplay(null)
            }.onFailure { throwable ->
                CommunityLog.e(TAG, "Community media video surface release failed: ${throwable.message}")
            }
            // Each step is guarded separately, so a failure in reset still lets release run.
            runCatching {
                mediaPlayerInstance.reset()
            }.onFailure { throwable ->
                CommunityLog.e(TAG, "Community media video reset failed: ${throwable.message}")
            }
            runCatching {
                mediaPlayerInstance.release()
            }.onFailure { throwable ->
                CommunityLog.e(TAG, "Community media video release failed: ${throwable.message}")
            }
        }
    }

    private fun setVideoKeepScreenOn(keepScreenOn: Boolean) {
        mBinding.playerContainer.keepScreenOn = keepScreenOn
    }

    /**
     * Used by every caller of startPlayer. Of its callers, only togglePlayback does not check this
     * first.
     */
    private fun shouldPlay(): Boolean {
        return isResumed && isPrepared && isSurfaceReady && !isReleased && !hasError
    }

    /**
     * Truncates toward zero. For example, at density 2.75, dp(8) is 22 and dp(24) is 66.
     */
    private fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }
}
