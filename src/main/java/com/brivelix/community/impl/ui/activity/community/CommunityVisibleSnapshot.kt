/*
 * Holds the result of one measurement, where isVisible holds whenever visibleRatio is above zero.
 */
package com.brivelix.community.impl.ui.activity.community

data class CommunityVisibleSnapshot(
    val visibleRatio: Float,
    val viewRect: CommunityVisibleRect,
    val visibleRect: CommunityVisibleRect,
    val topInViewport: Float,
    val centerYInViewport: Float
) {
    val isVisible: Boolean get() = visibleRatio > 0f
}
