/*
 * Wraps the fragment's playback toggle as a no-argument callback.
 */
package com.brivelix.content.detail.impl.shortvideo.ui

internal class TogglePlaybackAction(private val receiver: ShortVideoFeedFragment) : () -> Unit {
    override fun invoke() {
        receiver.togglePlayback()
    }
}
