/*
 * Inline video player contract that prepares a session, controls playback and muting, and reports
 * times in milliseconds.
 */
package com.brivelix.community.impl.domain.community

interface CommunityInlineVideoEngine {
    fun prepare(session: CommunityInlineVideoSession)
    fun play()
    fun pause()
    fun setMuted(muted: Boolean)
    fun currentPositionMs(): Int
    fun durationMs(): Int
    fun stop()
    fun release()
}
