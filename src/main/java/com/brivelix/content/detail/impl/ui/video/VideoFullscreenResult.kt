/*
 * Immutable outcome of fullscreen playback: where it stopped, whether it completed, the quality,
 * the updated like, favorite and comment state, and flags that tell the portrait view what to do
 * next.
 */
package com.brivelix.content.detail.impl.ui.video

import com.brivelix.content.detail.impl.model.state.VideoQuality

data class VideoFullscreenResult(
    val videoId: Long,
    val progressMs: Long,
    val completed: Boolean,
    val shouldReplayOnPortrait: Boolean,
    val selectedQuality: VideoQuality,
    val liked: Boolean,
    val favorited: Boolean,
    val likeCount: Int,
    val favoriteCount: Int,
    val commentCount: Int,
    val playlist: List<VideoFullscreenItem> = emptyList(),
    val openCommentOnPortrait: Boolean = false,
    val openLoginOnPortrait: Boolean = false,
    val progressSessionToken: String? = null
)
