/*
 * Immutable input for opening fullscreen playback: the current video, its position in
 * milliseconds, the quality and the playlist, plus an optional course and token, with live
 * comments on and progress tracking off by default.
 */
package com.brivelix.content.detail.impl.ui.video

import com.brivelix.content.detail.impl.model.state.VideoQuality

data class VideoFullscreenRequest(
    val currentVideoId: Long,
    val progressMs: Long,
    val selectedQuality: VideoQuality,
    val playlist: List<VideoFullscreenItem>,
    val courseId: Long? = null,
    val liveCommentsEnabled: Boolean = true,
    val watchProgressEnabled: Boolean = false,
    val progressSessionToken: String? = null
)
