/*
 * Drives one TTVideoEngine at a time. setMediaUrl tears down any previous engine and builds a new
 * one for a direct URL, and the engine's callbacks are turned into Listener calls. A SurfaceView
 * given to attachSurface is followed through a holder callback, so the engine receives the surface
 * when it is created and loses it when it is destroyed, whether the view arrives before or after
 * the engine. After release, setMediaUrl, play, pause, seekTo and attachSurface return without
 * effect, and the position readers report 0.
 */
package com.brivelix.content.detail.impl.player

import android.content.Context
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.brivelix.common.media.SharedTtsdkManager
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoEngineCallback
import com.ss.ttvideoengine.source.DirectUrlSource
import com.ss.ttvideoengine.utils.Error

/**
 * One video engine for the content screens: loads a URL, plays, pauses and seeks, and reports the
 * engine's events as the Listener's calls. A released controller ignores every call.
 */
internal class VolcVideoPlayerController(
    context: Context,
    private val listener: Listener,
) {
    interface Listener {
        fun onPrepared(durationMs: Long)
        fun onPlaying()
        fun onPaused(positionMs: Long, durationMs: Long)
        fun onBuffering(buffering: Boolean)
        fun onReadyForDisplay()
        fun onCompleted(durationMs: Long)
        fun onError(reason: String)
    }

    private val appContext = context.applicationContext
    private var engine: TTVideoEngine? = null
    private var surfaceView: SurfaceView? = null
    /**
     * This flag is set last in release, because attachSurface, which release calls first, returns
     * early once released is true.
     */
    private var released = false

    /**
     * Keeps the engine's surface in step with the holder's lifecycle, for whichever engine exists
     * when the event arrives.
     */
    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            engine?.setSurface(holder.surface)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            engine?.setSurface(null)
        }
    }

    private val callback = object : VideoEngineCallback {
        override fun onPrepared(engine: TTVideoEngine?) {
            listener.onPrepared(currentDurationMs())
        }

        override fun onRenderStart(engine: TTVideoEngine?) {
            listener.onReadyForDisplay()
        }

        // Only the playing, paused and error states are forwarded. Paused reports the position and
        // duration read at that moment.
        override fun onPlaybackStateChanged(engine: TTVideoEngine, playbackState: Int) {
            when (playbackState) {
                TTVideoEngine.PLAYBACK_STATE_PLAYING -> listener.onPlaying()
                TTVideoEngine.PLAYBACK_STATE_PAUSED -> listener.onPaused(currentPositionMs(), currentDurationMs())
                TTVideoEngine.PLAYBACK_STATE_ERROR -> listener.onError("playback state $playbackState")
            }
        }

        override fun onLoadStateChanged(engine: TTVideoEngine?, loadState: Int) {
            when (loadState) {
                TTVideoEngine.LOAD_STATE_STALLED -> listener.onBuffering(true)
                TTVideoEngine.LOAD_STATE_PLAYABLE -> listener.onBuffering(false)
                TTVideoEngine.LOAD_STATE_ERROR -> listener.onError("load state $loadState")
            }
        }

        override fun onCompletion(engine: TTVideoEngine?) {
            listener.onCompleted(currentDurationMs())
        }

        override fun onError(error: Error?) {
            listener.onError(error?.toString() ?: "unknown")
        }
    }

    /** Replaces the media: the engine is rebuilt, starts at startPositionMs and plays if asked. */
    fun setMediaUrl(mediaUrl: String, autoPlay: Boolean, startPositionMs: Long) {
        if (released) return
        releaseEngine()
        // The old engine is already released at this point, so after this error no engine remains,
        // and play, pause and seekTo do nothing until a later setMediaUrl succeeds.
        if (mediaUrl.isBlank() || !SharedTtsdkManager.ensureInit(appContext)) {
            listener.onError("media unavailable")
            return
        }
        engine = TTVideoEngine(appContext, 0).apply {
            addVideoEngineCallback(callback)
            // A surface attached before this engine existed is set now if it is still valid.
            // Otherwise surfaceCreated supplies it later.
            surfaceView?.holder?.surface?.takeIf { it.isValid }?.let { setSurface(it) }
            setStrategySource(
                DirectUrlSource.Builder()
                    .addItem(
                        DirectUrlSource.UrlItem.Builder()
                            .setUrl(mediaUrl)
                            .setCacheKey(TTVideoEngine.computeMD5(mediaUrl))
                            .build(),
                    )
                    .build(),
            )
            // The engine takes an Int start time, so the position is clamped: a negative value
            // becomes 0 and anything above Int.MAX_VALUE milliseconds (about 24.8 days) is capped.
            setStartTime(startPositionMs.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt())
            prepare()
            // play is issued straight after prepare, without waiting for onPrepared.
            if (autoPlay) play()
        }
    }

    fun play() {
        if (!released) engine?.play()
    }

    fun pause() {
        if (!released) engine?.pause()
    }

    fun seekTo(positionMs: Long) {
        if (!released) engine?.seekTo(positionMs.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(), null)
    }

    /** Hands the engine a surface to draw on; null takes it away. */
    fun attachSurface(surface: SurfaceView?) {
        // Passing the same view again is skipped, so its holder callback is not registered twice.
        if (released || surfaceView === surface) return
        surfaceView?.holder?.removeCallback(surfaceCallback)
        surfaceView = surface
        surface?.holder?.addCallback(surfaceCallback)
        // A surface that is not yet valid is passed as null; surfaceCreated hands it over once it
        // exists.
        engine?.setSurface(surface?.holder?.surface?.takeIf { it.isValid })
    }

    /**
     * With no engine, both readers return 0, and any negative engine value is raised to 0.
     */
    fun currentPositionMs(): Long = (engine?.currentPlaybackTime ?: 0).toLong().coerceAtLeast(0L)

    fun currentDurationMs(): Long = (engine?.duration ?: 0).toLong().coerceAtLeast(0L)

    fun release() {
        if (released) return
        attachSurface(null)
        releaseEngine()
        released = true
    }

    /**
     * The callback is removed before stop and release, so any events those calls trigger are not
     * forwarded to the listener.
     */
    private fun releaseEngine() {
        engine?.let {
            it.removeVideoEngineCallback(callback)
            it.setSurface(null)
            it.stop()
            it.release()
        }
        engine = null
    }
}
