/*
 * Wraps one TTVideoEngine player behind CommunityInlineVideoEngine so inline community videos play
 * in a given SurfaceView. A SurfaceHolder callback records the current surface, attaches it to or
 * detaches it from any live player, and reports surface readiness through Callbacks. prepare
 * builds a fresh engine for each session, attaching the remembered surface and mute flag. A
 * per-session VideoEngineCallback turns engine events into Callbacks calls tagged with that
 * session. The player, its callback, the surface and the mute flag are shared across these paths,
 * and release() is final: after it, prepare and surface creation do nothing.
 */
package com.brivelix.community.impl.ui.activity.community

import android.content.Context
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.brivelix.common.media.SharedTtsdkManager
import com.brivelix.community.impl.bean.other.CommunityVideoPlayerParams
import com.brivelix.community.impl.domain.community.CommunityInlineVideoEngine
import com.brivelix.community.impl.domain.community.CommunityInlineVideoSession
import com.brivelix.community.impl.support.CommunityLog
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoEngineCallback
import com.ss.ttvideoengine.source.DirectUrlSource
import com.ss.ttvideoengine.utils.Error

/**
 * Holds at most one engine at a time, because prepare tears down the previous one before building
 * the next.
 */
internal class CommunityTtInlineVideoEngine(
    context: Context,
    private val surfaceView: SurfaceView,
    private val callbacks: Callbacks,
) : CommunityInlineVideoEngine {

    private companion object {
        const val TAG = "CommunityInlineVideo"
    }

    /**
     * Each event carries the session given to prepare; the error code is null when engine setup
     * itself threw, otherwise it is the engine's error code or the reported state value.
     */
    interface Callbacks {
        fun onSurfaceReadyChanged(isReady: Boolean)
        fun onPrepared(session: CommunityInlineVideoSession)
        fun onCompletion(session: CommunityInlineVideoSession)
        fun onError(session: CommunityInlineVideoSession, errorCode: Int?)
    }

    private val appContext = context.applicationContext
    /**
     * Set together with playerCallback in prepare and cleared together in releasePlayer, so the
     * callback is removed from the same engine it was added to.
     */
    private var player: TTVideoEngine? = null
    private var playerCallback: VideoEngineCallback? = null
    /**
     * Remembered so that an engine created after the surface already exists can attach it at once.
     */
    private var currentSurface: Surface? = null
    /**
     * Becomes true only once, in release(), and is never reset.
     */
    private var released = false
    /**
     * Kept on the wrapper rather than the engine, so the choice survives engine recreation and is
     * pushed to each new player.
     */
    private var muted = false

    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            if (released) return
            currentSurface = holder.surface
            // Wrapped so that a failed attachment is only logged, and readiness is still reported
            // below.
            runCatching {
                player?.setSurface(holder.surface)
            }.onFailure { error ->
                CommunityLog.e(TAG, "Community inline video surface attachment failed: ${error.message}")
            }
            applyMutedToPlayer()
            callbacks.onSurfaceReadyChanged(true)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // Cleared first so a later prepare does not attach a destroyed surface.
            currentSurface = null
            runCatching {
                player?.setSurface(null)
            }.onFailure { error ->
                CommunityLog.e(TAG, "Community inline video surface detachment failed: ${error.message}")
            }
            callbacks.onSurfaceReadyChanged(false)
        }
    }

    init {
        surfaceView.holder.addCallback(surfaceCallback)
    }

    /**
     * Stored even when no player exists; the next engine picks it up in prepare.
     */
    override fun setMuted(muted: Boolean) {
        this.muted = muted
        applyMutedToPlayer()
    }

    override fun prepare(session: CommunityInlineVideoSession) {
        if (released) return
        // Drops the previous session's engine and callback, so its events no longer reach
        // Callbacks.
        releasePlayer()
        runCatching {
            SharedTtsdkManager.ensureInit(appContext)
            val callback = sessionCallback(session)
            playerCallback = callback
            val normalizedUrl = CommunityVideoPlayerParams.normalizeMediaUrl(session.mediaUrl)
            val engine = TTVideoEngine(appContext, 0).also { player = it }.apply {
                addVideoEngineCallback(callback)
                setUseEngineDisplayMode(true)
                setDisplayMode(surfaceView, 2)
                // If the surface is not created yet, surfaceCreated attaches it to this engine
                // later.
                currentSurface?.let { setSurface(it) }
                // Mute is applied before and after prepare(), and again in onPrepared and play().
                CommunityTtVideoMuteController.applyPlayer(this, muted)
                setStrategySource(
                    DirectUrlSource.Builder()
                        .addItem(
                            DirectUrlSource.UrlItem.Builder()
                                .setUrl(normalizedUrl)
                                .setCacheKey(TTVideoEngine.computeMD5(normalizedUrl))
                                .build()
                        )
                        .build()
                )
                prepare()
                CommunityTtVideoMuteController.applyPlayer(this, muted)
            }
            // Assigned as soon as the engine exists. On failure the player is released and left
            // null, and the session gets onError with a null code.
            player = engine
        }.onFailure { error ->
            CommunityLog.e(TAG, "Community inline video initialization failed: ${error.message}")
            releasePlayer()
            // A null code marks a failure in building the engine rather than an engine-reported
            // error.
            callbacks.onError(session, null)
        }
    }

    override fun play() {
        applyMutedToPlayer()
        player?.play()
    }

    override fun pause() {
        player?.pause()
    }

    override fun stop() {
        player?.stop()
    }

    override fun release() {
        if (released) return
        released = true
        surfaceView.holder.removeCallback(surfaceCallback)
        releasePlayer()
        currentSurface = null
    }

    /**
     * Both queries return 0 while no player exists.
     */
    override fun currentPositionMs(): Int = player?.currentPlaybackTime ?: 0

    override fun durationMs(): Int = player?.duration ?: 0

    /**
     * Each callback captures its own session, so events are reported against the session the
     * engine was prepared for.
     */
    private fun sessionCallback(session: CommunityInlineVideoSession): VideoEngineCallback {
        return object : VideoEngineCallback {
            override fun onPrepared(engine: TTVideoEngine?) {
                applyMutedToPlayer()
                callbacks.onPrepared(session)
            }

            override fun onCompletion(engine: TTVideoEngine?) {
                callbacks.onCompletion(session)
            }

            override fun onError(error: Error?) {
                callbacks.onError(session, error?.code)
            }

            override fun onPlaybackStateChanged(engine: TTVideoEngine, playbackState: Int) {
                // A playback state of 3 is reported as an error, with the state value itself
                // passed as the code.
                if (playbackState == 3) {
                    callbacks.onError(session, playbackState)
                }
            }

            override fun onLoadStateChanged(engine: TTVideoEngine?, loadState: Int) {
                // Likewise, a load state of 3 is passed on as an error code.
                if (loadState == 3) {
                    callbacks.onError(session, loadState)
                }
            }
        }
    }

    private fun applyMutedToPlayer() {
        CommunityTtVideoMuteController.applyPlayer(player, muted)
    }

    /**
     * Removes the session callback first, then detaches the surface, stops and releases; failures
     * are logged, and the fields are cleared either way.
     */
    private fun releasePlayer() {
        val callback = playerCallback
        val currentPlayer = player
        // The callback is removed only when both the engine and its callback exist.
        if (currentPlayer != null && callback != null) {
            runCatching {
                currentPlayer.removeVideoEngineCallback(callback)
            }.onFailure { error ->
                CommunityLog.e(TAG, "Community inline video callback removal failed: ${error.message}")
            }
        }
        runCatching {
            currentPlayer?.setSurface(null)
            currentPlayer?.stop()
            currentPlayer?.release()
        }.onFailure { error ->
            CommunityLog.e(TAG, "Community inline video release failed: ${error.message}")
        }
        // Cleared even if release threw, so the wrapper never keeps a half-released player.
        player = null
        playerCallback = null
    }
}
