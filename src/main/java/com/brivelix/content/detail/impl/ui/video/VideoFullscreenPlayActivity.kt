/*
 * Plays a list of VideoFullscreenItem entries in landscape, keeping a private copy of the list in
 * which the entry at index is the one shown. Player callbacks, a once-a-second position poll and
 * user actions all replace that entry through updateCurrent and then redraw through render. Like
 * and favourite taps change the entry at once and roll it back if the repository call fails. Back,
 * the back button, the comment button and the login redirect all leave through finishWithResult,
 * which reads the final position, releases the player and returns the whole edited list as JSON.
 */
package com.brivelix.content.detail.impl.ui.video

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.content.detail.impl.ContentCommentAvailability
import com.brivelix.content.detail.impl.R
import com.brivelix.content.detail.impl.data.repository.ContentDetailRepository
import com.brivelix.content.detail.impl.databinding.ContentDetailActivityVideoFullscreenPlayBinding
import com.brivelix.content.detail.impl.model.state.VideoQuality
import com.brivelix.content.detail.impl.player.VolcVideoPlayerController
import com.brivelix.content.detail.impl.ui.setDebouncedClickListener
import com.google.gson.Gson
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Landscape playback of the portrait screen's playlist. It starts at the request's video and
 * position, moves on to the next entry when one ends, and hands the position, quality and
 * like/favourite state back to the portrait screen as its result.
 */
internal class VideoFullscreenPlayActivity : AppCompatActivity() {

    private lateinit var binding: ContentDetailActivityVideoFullscreenPlayBinding
    private lateinit var request: VideoFullscreenRequest
    private lateinit var player: VolcVideoPlayerController
    private val repository = ContentDetailRepository()
    /**
     * Entries are immutable. Every change builds a new list with the entry at index swapped, and
     * this list is what goes back in the result.
     */
    private var playlist: List<VideoFullscreenItem> = emptyList()
    private var index = 0
    /**
     * The intended state, which drives the play/pause icon. It starts true because playCurrent
     * always asks for autoplay.
     */
    private var playing = true
    /**
     * Set only when the last entry ends. The next tap on the surface or play button then restarts
     * that entry from zero.
     */
    private var completed = false
    /**
     * Cleared for each new media URL and set by onPrepared. The poll and finishWithResult read the
     * player's position only while it is set.
     */
    private var prepared = false
    /**
     * At most one like or favourite request runs at a time. Taps made while it is active are
     * ignored.
     */
    private var interactionJob: Job? = null
    private var progressJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or unparseable request closes the screen before any view or player is created.
        request = intent.getStringExtra(EXTRA_REQUEST)
            ?.let { runCatching { Gson().fromJson(it, VideoFullscreenRequest::class.java) }.getOrNull() }
            ?: run {
                finish()
                return
            }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        binding = ContentDetailActivityVideoFullscreenPlayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        playlist = request.playlist
        // If the current id is not in the list, indexOfFirst gives -1, which is raised to 0, so
        // the first entry plays.
        index = playlist.indexOfFirst { it.videoId == request.currentVideoId }.coerceAtLeast(0)
        // An empty list closes the screen here, before current, which indexes the list, is ever
        // read.
        if (playlist.isEmpty()) {
            finish()
            return
        }
        // The player exists only past the early exits. That is why finishWithResult, onPause and
        // onDestroy check isInitialized.
        player = VolcVideoPlayerController(this, listener)
        player.attachSurface(binding.contentDetailFullscreenSurface)
        binding.contentDetailFullscreenBack.setDebouncedClickListener { finishWithResult() }
        binding.contentDetailFullscreenPlayAction.setDebouncedClickListener { togglePlayback() }
        binding.contentDetailFullscreenTouchLayer.setDebouncedClickListener { togglePlayback() }
        binding.contentDetailFullscreenLike.setDebouncedClickListener { toggleInteraction(like = true) }
        binding.contentDetailFullscreenFavorite.setDebouncedClickListener { toggleInteraction(like = false) }
        binding.contentDetailFullscreenComment.visibility =
            if (ContentCommentAvailability.enabled) View.VISIBLE else View.GONE
        binding.contentDetailFullscreenComment.setDebouncedClickListener {
            finishWithResult(openComment = true)
        }
        binding.contentDetailFullscreenProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) = Unit
            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit
            // A seek happens only when the drag ends. The entry's progress is set first, so the
            // next render already shows the target position.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.progress?.toLong()?.let { position ->
                    updateCurrent { it.copy(progressMs = position) }
                    player.seekTo(position)
                }
            }
        })
        // Back leaves through finishWithResult, so the portrait screen receives a result here too.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = finishWithResult()
        })
        // Starts at the position the portrait screen passed in for the chosen entry.
        playCurrent(current.progressMs)
    }

    private val current: VideoFullscreenItem
        get() = playlist[index]

    private val listener = object : VolcVideoPlayerController.Listener {
        override fun onPrepared(durationMs: Long) {
            prepared = true
            // A zero or negative duration keeps the duration the entry already had.
            if (durationMs > 0L) updateCurrent { it.copy(durationMs = durationMs) }
            render()
        }

        override fun onPlaying() {
            binding.contentDetailFullscreenLoading.visibility = View.GONE
            // startProgressSync returns at once if a poll is already running, so repeated
            // onPlaying calls do not stack loops.
            startProgressSync()
        }

        override fun onPaused(positionMs: Long, durationMs: Long) {
            updateCurrent { it.copy(progressMs = positionMs) }
            render()
        }

        override fun onBuffering(buffering: Boolean) {
            binding.contentDetailFullscreenLoading.visibility = if (buffering) View.VISIBLE else View.GONE
        }

        override fun onReadyForDisplay() = Unit

        override fun onCompleted(durationMs: Long) {
            // The finished entry is stored at its full length before playback moves on. With three
            // entries, the end of index 2 sets completed instead of advancing.
            updateCurrent { it.copy(progressMs = durationMs) }
            if (index < playlist.lastIndex) {
                index++
                playCurrent(0L)
            } else {
                completed = true
                playing = false
                render()
            }
        }

        override fun onError(reason: String) {
            playing = false
            binding.contentDetailFullscreenLoading.visibility = View.GONE
            render()
        }
    }

    /**
     * The request's quality applies to every entry. A blank preferred URL falls back to the other
     * one, and if both are blank the URL is empty.
     */
    private fun mediaUrl(item: VideoFullscreenItem): String = when (request.selectedQuality) {
        VideoQuality.SUPER_HIGH -> item.videoUrl720p.ifBlank { item.videoUrl480p }
        VideoQuality.STANDARD -> item.videoUrl480p.ifBlank { item.videoUrl720p }
    }

    /**
     * The flags are reset before the new URL reaches the player, so prepared and completed from
     * the previous entry cannot reach the poll or the result.
     */
    private fun playCurrent(positionMs: Long) {
        prepared = false
        completed = false
        playing = true
        binding.contentDetailFullscreenLoading.visibility = View.VISIBLE
        player.setMediaUrl(mediaUrl(current), autoPlay = true, startPositionMs = positionMs)
        render()
    }

    private fun togglePlayback() {
        // Once the last entry has finished, a tap replays it from the start instead of toggling
        // play and pause.
        if (completed) {
            playCurrent(0L)
            return
        }
        playing = !playing
        if (playing) player.play() else player.pause()
        render()
    }

    private fun toggleInteraction(like: Boolean) {
        // A failed lookup counts as logged out. The screen then closes with openLogin set, so the
        // login is handled on the portrait screen.
        val auth = runCatching { Aster.resolve(AuthCapability::class.java) }.getOrNull()
        if (auth?.isLoggedIn() != true) {
            finishWithResult(openLogin = true)
            return
        }
        // This check comes after the login check, so a logged-out tap still leaves even while a
        // request is pending.
        if (interactionJob?.isActive == true) return
        // The entry before the toggle, kept so it can be restored if the call fails.
        val before = current
        updateCurrent {
            if (like) {
                // The count moves by one toward the new state and never drops below zero. Liked
                // with 5 becomes unliked with 4, and unliked with 0 becomes liked with 1.
                it.copy(liked = !it.liked, likeCount = (it.likeCount + if (it.liked) -1 else 1).coerceAtLeast(0))
            } else {
                it.copy(favorited = !it.favorited, favoriteCount = (it.favoriteCount + if (it.favorited) -1 else 1).coerceAtLeast(0))
            }
        }
        render()
        interactionJob = lifecycleScope.launch {
            val result = if (like) repository.toggleVideoLike(before.videoId) else repository.toggleVideoFavorite(before.videoId)
            // On failure the entry is found by id, not index, because playback may have moved on.
            // Its old flags and counts come back, but progress and duration recorded since are
            // kept. On success the changed values simply stand.
            if (result.isFailure) {
                playlist = playlist.map {
                    if (it.videoId == before.videoId) before.copy(progressMs = it.progressMs, durationMs = it.durationMs) else it
                }
                // Redraws the current entry, which may now be a different video from the one
                // rolled back.
                render()
            }
        }
    }

    private fun startProgressSync() {
        if (progressJob?.isActive == true) return
        progressJob = lifecycleScope.launch {
            // The loop runs in lifecycleScope, so it stops with the activity. It ticks every
            // second but reads the player only while prepared is set.
            while (isActive) {
                if (prepared) {
                    val position = player.currentPositionMs()
                    updateCurrent { it.copy(progressMs = position) }
                    render()
                }
                delay(1_000L)
            }
        }
    }

    private fun updateCurrent(transform: (VideoFullscreenItem) -> VideoFullscreenItem) {
        playlist = playlist.mapIndexed { i, item -> if (i == index) transform(item) else item }
    }

    private fun render() {
        val item = current
        binding.contentDetailFullscreenTitle.text = item.title
        binding.contentDetailFullscreenLikeCount.text = item.likeCount.toString()
        binding.contentDetailFullscreenFavoriteCount.text = item.favoriteCount.toString()
        binding.contentDetailFullscreenCommentCount.text = item.commentCount.toString()
        binding.contentDetailFullscreenLikeIcon.setImageResource(
            if (item.liked) R.drawable.content_detail_ic_like_selected else R.drawable.content_detail_ic_like,
        )
        binding.contentDetailFullscreenFavoriteIcon.setImageResource(
            if (item.favorited) R.drawable.content_detail_ic_favorite_selected else R.drawable.content_detail_ic_favorite,
        )
        binding.contentDetailFullscreenPlayAction.setImageResource(
            if (playing) R.drawable.content_detail_ic_state_pause else R.drawable.content_detail_ic_state_play,
        )
        // The seek bar takes ints, so the duration is clamped to Int range, and the progress is
        // clamped to 0..duration, so a position past the end shows as full.
        binding.contentDetailFullscreenProgress.max = item.durationMs.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
        binding.contentDetailFullscreenProgress.progress = item.progressMs.coerceIn(0L, item.durationMs).toInt()
        val time = getString(R.string.content_detail_video_fullscreen_time, clock(item.progressMs), clock(item.durationMs))
        binding.contentDetailFullscreenTime.text = time
        binding.contentDetailFullscreenPlayPanelTime.text = time
    }

    /**
     * Shows whole minutes and seconds, with minutes never rolled into hours: 3,725,000 ms is 3725
     * s, shown as "62:05". Negative input shows "00:00".
     */
    private fun clock(ms: Long): String {
        val seconds = (ms / 1_000L).coerceAtLeast(0L)
        return "%02d:%02d".format(seconds / 60L, seconds % 60L)
    }

    private fun finishWithResult(openComment: Boolean = false, openLogin: Boolean = false) {
        // The player exists only if onCreate got past its early exits.
        if (::player.isInitialized) {
            // The live position is read only while the media is ready and not finished. A finished
            // entry keeps its full duration as progress.
            if (prepared && !completed) updateCurrent { it.copy(progressMs = player.currentPositionMs()) }
            player.release()
        }
        val item = current
        // completed is passed twice, once as the replay hint. The full edited list is returned,
        // including like and progress changes to entries other than the current one.
        val result = VideoFullscreenResult(
            videoId = item.videoId,
            progressMs = item.progressMs,
            completed = completed,
            shouldReplayOnPortrait = completed,
            selectedQuality = request.selectedQuality,
            liked = item.liked,
            favorited = item.favorited,
            likeCount = item.likeCount,
            favoriteCount = item.favoriteCount,
            commentCount = item.commentCount,
            playlist = playlist,
            openCommentOnPortrait = openComment,
            openLoginOnPortrait = openLogin,
            progressSessionToken = request.progressSessionToken,
        )
        // Every exit returns RESULT_OK. Requests to open comments or login travel as flags inside
        // the result, not as separate result codes.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT, Gson().toJson(result)))
        finish()
    }

    override fun onPause() {
        // Skipped while finishing, because finishWithResult has by then released the player.
        // Otherwise, leaving the screen pauses playback and shows the play icon on return.
        if (::player.isInitialized && playing && !isFinishing) {
            player.pause()
            playing = false
            render()
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Releases the player when the screen is destroyed without going through finishWithResult
        // as well.
        if (::player.isInitialized) player.release()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_REQUEST = "content_detail_extra_fullscreen_request"
        private const val EXTRA_RESULT = "content_detail_extra_fullscreen_result"

        /**
         * The request travels as a JSON string extra, which onCreate parses back with Gson.
         */
        fun buildIntent(context: Context, request: VideoFullscreenRequest): Intent =
            Intent(context, VideoFullscreenPlayActivity::class.java)
                .putExtra(EXTRA_REQUEST, Gson().toJson(request))
    }
}
