package com.brivelix.community.impl.domain.community

/**
 * Carries a single url string; data class equality compares only that url.
 */
data class CommunityHostVoteRoute(
    val url: String,
)
