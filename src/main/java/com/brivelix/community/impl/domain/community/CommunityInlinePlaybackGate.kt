/*
 * Inline video may play only while every condition holds: surface ready, page resumed, tab visible
 * and validated Wi-Fi, with no refresh, drag or load-more in progress.
 */
package com.brivelix.community.impl.domain.community

internal data class CommunityInlinePlaybackGate(
    val surfaceReady: Boolean = true,
    val pageResumed: Boolean = true,
    val tabVisible: Boolean = true,
    val validatedWifi: Boolean = true,
    val refreshingOrDragging: Boolean = false,
    val loadingMore: Boolean = false,
) {
    val canPlay: Boolean
        get() = surfaceReady &&
            pageResumed &&
            tabVisible &&
            validatedWifi &&
            !refreshingOrDragging &&
            !loadingMore
}
