/*
 * Tracks feed video mute state, starting muted; toggle flips it and returns the new muted flag,
 * and leaveSession resets it to muted.
 */
package com.brivelix.community.impl.domain.community

internal class CommunityFeedVideoAudioSession {
    var isMuted: Boolean = true

    fun getVideoDetailInitialMuted(): Boolean = false

    val isAudible: Boolean
        get() = !isMuted

    fun toggle(): Boolean {
        isMuted = !isMuted
        return isMuted
    }

    fun reset() {
        isMuted = true
    }

    fun leaveSession() {
        reset()
    }
}
