/*
 * Drives inline autoplay of feed videos. Views register targets by key, and evaluate asks the
 * policy for a Play, Pause, Keep or None decision and applies it to the engine. Each Play opens a
 * session with a new id, and engine callbacks are ignored unless their session id, content id and
 * URL match the current session. Playback starts only when the session is prepared and the
 * playback gate allows it, so preparation, Keep results and gate updates all retry the start.
 * Completed keys and failure cooldowns are passed back to the policy, and after destroy, evaluate
 * does nothing.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.other.CommunityVideoPlayerParams

class CommunityFeedInlineVideoCoordinator(
    private val engine: CommunityInlineVideoEngine,
    private val policy: CommunityFeedAutoplayPolicy,
    private val nowMs: () -> Long
) {
    /**
     * Keyed by content and URL; a later registration for the same key replaces the earlier target.
     */
    private val targets = linkedMapOf<CommunityInlineVideoKey, CommunityInlineVideoTarget>()
    private val completedKeys = mutableSetOf<CommunityInlineVideoKey>()
    /**
     * Maps each failed key to the time in ms until which the policy is told that key is cooling
     * down.
     */
    private val failedCooldownUntilMs = mutableMapOf<CommunityInlineVideoKey, Long>()
    var currentSession: CommunityInlineVideoSession? = null
        private set
    /**
     * Set by onPrepared once the engine reports the current session ready; cleared whenever the
     * session ends or changes.
     */
    private var preparedSession: CommunityInlinePreparedSession? = null
    /**
     * Marks the prepared session that play was already called for, so retries never call
     * engine.play twice.
     */
    private var playingSession: CommunityInlinePreparedSession? = null
    /**
     * Counter for session ids, so every prepare gets an id no earlier callback can match.
     */
    private var sessionSeed = 0L
    private var isMuted = false
    private var released = false
    private var playbackGate = CommunityInlinePlaybackGate()

    fun registerTarget(target: CommunityInlineVideoTarget) {
        targets[target.candidate.key] = target
    }

    fun unregisterTarget(target: CommunityInlineVideoTarget) {
        // Identity check: a stale view whose key was re-registered by a newer target removes
        // nothing and pauses nothing.
        if (targets[target.candidate.key] !== target) return
        targets.remove(target.candidate.key)
        val session = currentSession
        if (
            session != null &&
            session.contentId == target.candidate.contentId &&
            session.mediaUrl == target.candidate.mediaUrl
        ) {
            pauseCurrent("target_unregistered")
        }
    }

    fun evaluate(
        candidates: List<CommunityFeedAutoplayCandidate>,
        environment: CommunityFeedAutoplayEnvironment
    ) {
        if (released) return
        // Keeps the last known surface readiness while taking the other gate fields from the new
        // environment.
        setPlaybackGate(playbackGate.surfaceReady, environment)
        // The coordinator's own state is added to the environment, so the policy sees the current
        // session, completed and cooling keys, and a fresh timestamp.
        val result = policy.select(
            candidates = candidates,
            environment = environment.copy(
                currentSession = currentSession,
                completedKeys = completedKeys,
                failedCooldownUntilMs = failedCooldownUntilMs,
                nowMs = nowMs()
            )
        )
        when (result) {
            is CommunityFeedAutoplayResult.Play -> playTarget(result.target)
            is CommunityFeedAutoplayResult.Pause -> pauseCurrent(result.reason)
            is CommunityFeedAutoplayResult.Keep -> tryStartPreparedCurrentSession()
            is CommunityFeedAutoplayResult.None -> Unit
        }
    }

    fun onPrepared(sessionId: Long, contentId: Long, mediaUrl: String) {
        // Drops callbacks from sessions that were already switched away or paused.
        if (!isCurrentSession(sessionId, contentId, mediaUrl)) return
        preparedSession = CommunityInlinePreparedSession(
            sessionId = sessionId,
            contentId = contentId,
            mediaUrl = mediaUrl
        )
        tryStartPreparedCurrentSession()
    }

    fun onCompletion(sessionId: Long, contentId: Long, mediaUrl: String) {
        if (!isCurrentSession(sessionId, contentId, mediaUrl)) return
        val key = CommunityInlineVideoKey(contentId, mediaUrl)
        // Stays marked until clearCompletedOutside drops the key, so the policy can skip replaying
        // it.
        completedKeys += key
        targets[key]?.showCover()
        currentSession = null
        clearSessionPlaybackState()
    }

    fun onError(sessionId: Long, contentId: Long, mediaUrl: String, errorCode: Int?) {
        if (!isCurrentSession(sessionId, contentId, mediaUrl)) return
        val key = CommunityInlineVideoKey(contentId, mediaUrl)
        // A failure at 1,000,000 ms blocks the key until 1,300,000 ms.
        failedCooldownUntilMs[key] = nowMs() + FAILED_COOLDOWN_MS
        targets[key]?.showError()
        currentSession = null
        clearSessionPlaybackState()
    }

    fun clearCompletedOutside(candidates: List<CommunityFeedAutoplayCandidate>) {
        // Only keys still among the given candidates keep their completed mark.
        val liveKeys = candidates.mapTo(linkedSetOf()) { it.key }
        completedKeys.removeAll { it !in liveKeys }
    }

    fun pauseCurrent(reason: String) {
        pauseCurrentInternal(reason)
    }

    fun updatePlaybackGate(
        surfaceReady: Boolean,
        environment: CommunityFeedAutoplayEnvironment
    ) {
        setPlaybackGate(surfaceReady, environment)
        tryStartPreparedCurrentSession()
    }

    private fun setPlaybackGate(
        surfaceReady: Boolean,
        environment: CommunityFeedAutoplayEnvironment
    ) {
        playbackGate = CommunityInlinePlaybackGate(
            surfaceReady = surfaceReady,
            pageResumed = environment.isPageResumed,
            tabVisible = environment.isCurrentTabVisible,
            validatedWifi = environment.isValidatedWifi,
            refreshingOrDragging = environment.isRefreshingOrDragging,
            loadingMore = environment.isLoadingMore
        )
    }

    fun setMuted(muted: Boolean, forceApply: Boolean = false) {
        // forceApply pushes the value to the engine even when it has not changed.
        if (isMuted == muted && !forceApply) return
        isMuted = muted
        applyMuted()
    }

    fun paramsForClick(params: CommunityVideoPlayerParams): CommunityVideoPlayerParams {
        val session = currentSession
        val normalizedUrl = params.normalizedMediaUrl()
        // The position carries over only when the clicked note and normalized URL match the
        // current session; otherwise playback starts at 0.
        val startPositionMs = if (
            session != null &&
            session.contentId == params.noteId &&
            session.mediaUrl == normalizedUrl
        ) {
            validStartPosition()
        } else {
            0
        }
        return CommunityVideoPlayerParams(
            noteId = params.noteId,
            mediaUrl = normalizedUrl,
            coverUrl = params.coverUrl,
            thumbnailUrl = params.thumbnailUrl,
            title = params.title,
            startPositionMs = startPositionMs,
            initialMuted = null,
            source = params.source
        )
    }

    fun destroy() {
        if (released) return
        // Pausing first shows the cover and clears the session before the engine is released.
        pauseCurrentInternal("destroy")
        engine.release()
        targets.clear()
        released = true
    }

    private fun playTarget(candidate: CommunityFeedAutoplayCandidate) {
        val session = currentSession
        if (
            session != null &&
            session.contentId == candidate.contentId &&
            session.mediaUrl == candidate.mediaUrl
        ) {
            // The same content and URL is already playing or preparing, so nothing restarts.
            return
        }

        pauseCurrentInternal("switch")
        // The engine is stopped only when the URL changes; same URL with a different content id is
        // only paused.
        if (session != null && session.mediaUrl != candidate.mediaUrl) {
            engine.stop()
        }

        // A new id makes callbacks from the previous prepare fail isCurrentSession.
        sessionSeed += 1
        currentSession = CommunityInlineVideoSession(
            sessionId = sessionSeed,
            contentId = candidate.contentId,
            mediaUrl = candidate.mediaUrl,
            adapterPosition = candidate.position
        )
        clearSessionPlaybackState()
        targets[candidate.key]?.showLoading()
        // Mute is applied before prepare, so the new media starts with the current mute state.
        applyMuted()
        engine.prepare(checkNotNull(currentSession))
    }

    private fun pauseCurrentInternal(reason: String) {
        // With no session, any leftover prepared or playing markers are still cleared.
        val session = currentSession ?: run {
            clearSessionPlaybackState()
            return
        }
        engine.pause()
        targets[CommunityInlineVideoKey(session.contentId, session.mediaUrl)]?.showCover()
        currentSession = null
        clearSessionPlaybackState()
    }

    private fun tryStartPreparedCurrentSession() {
        val session = currentSession ?: return
        val prepared = preparedSession ?: return
        // Needs a prepared session matching the current one, no earlier play call for it, and an
        // open gate.
        if (!prepared.matches(session) || playingSession == prepared || !playbackGate.canPlay) return

        targets[CommunityInlineVideoKey(prepared.contentId, prepared.mediaUrl)]?.showPlaying()
        engine.play()
        playingSession = prepared
    }

    private fun clearSessionPlaybackState() {
        preparedSession = null
        playingSession = null
    }

    private fun isCurrentSession(sessionId: Long, contentId: Long, mediaUrl: String): Boolean {
        val session = currentSession ?: return false
        return session.sessionId == sessionId &&
            session.contentId == contentId &&
            session.mediaUrl == mediaUrl
    }

    // A position too close to the end restarts the video from the beginning.
    private fun validStartPosition(): Int {
        // Negative engine values count as 0.
        val position = engine.currentPositionMs().coerceAtLeast(0)
        val duration = engine.durationMs().coerceAtLeast(0)
        if (position <= 0) return 0
        // Duration 60,000 with position 58,500 leaves 1,500 < 2,000, so 0 is returned; position
        // 30,000 is kept. An unknown duration of 0 keeps the position.
        if (duration > 0 && duration - position < CLICK_END_GUARD_MS) return 0
        return position
    }

    private fun applyMuted() {
        engine.setMuted(isMuted)
    }

    private companion object {
        const val CLICK_END_GUARD_MS = 2_000
        /**
         * 5 minutes, which is 300,000 ms.
         */
        const val FAILED_COOLDOWN_MS: Long = 5 * 60 * 1_000L
    }
}
