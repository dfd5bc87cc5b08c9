/*
 * Fixed publishing limits: title and content length, image and video count, and a video duration
 * of ten minutes, given in milliseconds.
 */
package com.brivelix.community.impl.domain.community

internal object CommunityPublishConstraints {
    const val TITLE_MAX_LENGTH = 100
    const val CONTENT_MAX_LENGTH = 5000
    const val MAX_IMAGE_COUNT = 9
    const val MAX_VIDEO_COUNT = 1
    const val VIDEO_MAX_DURATION_MS = 10 * 60 * 1_000L
}
