package com.brivelix.content.detail.impl.ui.video

/** One entry of the fullscreen playlist, carried to the fullscreen screen and back. */
data class VideoFullscreenItem(
    val videoId: Long,
    val title: String,
    val videoUrl480p: String,
    val videoUrl720p: String,
    val progressMs: Long,
    val durationMs: Long,
    val collectionId: Long? = null,
    val collectionTitle: String? = null,
    val collectionIndex: Int? = null,
    val liked: Boolean = false,
    val favorited: Boolean = false,
    val likeCount: Int = 0,
    val favoriteCount: Int = 0,
    val commentCount: Int = 0,
    val liveComments: List<String> = emptyList(),
)
