/*
 * Snapshot of page, network, scroll and playback-history state read by the autoplay policy in one
 * pass; nowMs is compared with each failed key's cooldown deadline.
 */
package com.brivelix.community.impl.domain.community

data class CommunityFeedAutoplayEnvironment(
    val isPageResumed: Boolean,
    val isCurrentTabVisible: Boolean,
    val isValidatedWifi: Boolean,
    val isRefreshingOrDragging: Boolean,
    val isLoadingMore: Boolean,
    val viewportHeight: Int,
    val currentSession: CommunityInlineVideoSession? = null,
    val completedKeys: Set<CommunityInlineVideoKey> = emptySet(),
    val failedCooldownUntilMs: Map<CommunityInlineVideoKey, Long> = emptyMap(),
    val nowMs: Long = 0L,
)
