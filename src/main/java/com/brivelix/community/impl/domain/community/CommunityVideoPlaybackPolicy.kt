/*
 * Allows video playback only when resumed and prepared, not released and without an error.
 */
package com.brivelix.community.impl.domain.community

object CommunityVideoPlaybackPolicy {

    fun shouldPlay(
        isResumed: Boolean,
        isPrepared: Boolean,
        isReleased: Boolean,
        hasError: Boolean,
    ): Boolean {
        return isResumed && isPrepared && !isReleased && !hasError
    }
}
