/*
 * Builds a string key from a video id and both quality URLs.
 */
package com.brivelix.content.detail.impl.ui.video

internal fun videoWatchMediaKey(
    videoId: Long,
    videoUrl480p: String,
    videoUrl720p: String
): String {
    if (videoUrl480p.isBlank() && videoUrl720p.isBlank()) return ""
    // The length prefixes keep URLs that contain colons from producing matching keys.
    return "$videoId:${videoUrl480p.length}:$videoUrl480p:${videoUrl720p.length}:$videoUrl720p"
}
