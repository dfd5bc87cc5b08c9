package com.brivelix.content.detail.impl.model.state

/** The two streams of a video: STANDARD plays the 480p URL, SUPER_HIGH the 720p one. */
enum class VideoQuality {
    STANDARD,
    SUPER_HIGH,
}
