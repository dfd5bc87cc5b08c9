package com.brivelix.community.impl.domain.community

internal object CommunityFeedVideoAudioSessionStore {
    val current = CommunityFeedVideoAudioSession()
    private var activeFeedScopeCount = 0

    fun enterFeedScope() {
        activeFeedScopeCount += 1
    }

    fun leaveFeedScope() {
        // The session is reset once the last feed scope is left
        activeFeedScopeCount = (activeFeedScopeCount - 1).coerceAtLeast(0)
        // The count is clamped at zero, so an unmatched leave still resets the session.
        if (activeFeedScopeCount == 0) {
            current.leaveSession()
        }
    }
}
