/*
 * Says whether a host vote entry is shown: Visible carries host, activity, both URLs and optional
 * text, while Hidden carries nothing.
 */
package com.brivelix.community.impl.domain.community

sealed interface CommunityHostVoteEntryUiState {
    data class Visible(
        val hostId: Long,
        val activityId: Long,
        val landingPageUrl: String,
        val targetUrl: String,
        val secondaryText: String? = null,
        val source: String = "host_profile",
    ) : CommunityHostVoteEntryUiState

    data object Hidden : CommunityHostVoteEntryUiState
}
