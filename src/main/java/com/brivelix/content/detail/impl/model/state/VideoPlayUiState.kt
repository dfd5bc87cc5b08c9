package com.brivelix.content.detail.impl.model.state

/**
 * The player screen: which entry it was opened with (single_video, feed_video, collection,
 * video_article), the loaded videos and the current one, playback and interaction state.
 */
data class VideoPlayUiState(
    val entryMode: String = "single_video",
    val collectionId: Long? = null,
    val collectionTitle: String? = null,
    val currentVideoId: Long? = null,
    val currentIndex: Int = 0,
    val videos: List<VideoItemUiModel> = emptyList(),
    val loading: Boolean = true,
    val errorMessage: String? = null,
    val isPlaying: Boolean = false,
    val isBuffering: Boolean = false,
    val playbackPositionMs: Long = 0L,
    val durationMs: Long = 0L,
    val selectedQuality: VideoQuality = VideoQuality.STANDARD,
    val interactionLoading: Boolean = false,
    val quickCommentsLoading: Boolean = false,
    val liveCommentsEnabled: Boolean = true,
    val liveComments: List<String> = emptyList(),
) {
    val currentVideo: VideoItemUiModel?
        get() = videos.getOrNull(currentIndex)

    val isCollectionMode: Boolean
        get() = entryMode == "collection"

    val showQualityButton: Boolean
        get() = currentVideo?.hasSwitchableQuality == true

    /** Swiping between videos is offered only when there is more than one. */
    val supportsVerticalSwipe: Boolean
        get() = videos.size > 1
}
