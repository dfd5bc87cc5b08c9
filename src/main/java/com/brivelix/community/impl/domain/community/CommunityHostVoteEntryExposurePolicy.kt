/*
 * Tracks each visible host vote entry at most once per policy instance.
 */
package com.brivelix.community.impl.domain.community

import java.util.UUID

class CommunityHostVoteEntryExposurePolicy(
    private val pageSessionId: String = UUID.randomUUID().toString(),
) {
    private val exposedKeys = mutableSetOf<String>()

    fun shouldTrack(state: CommunityHostVoteEntryUiState.Visible): Boolean {
        // Set.add returns false for a key already present, suppressing repeats.
        return exposedKeys.add("$pageSessionId:${state.hostId}:${state.activityId}")
    }
}
