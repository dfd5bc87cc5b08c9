package com.brivelix.community.impl.ui.activity.community

/**
 * Takes no arguments, so the activity handles sound without any item.
 */
private class VideoSoundClickFunction(
    private val activity: CommunityProfileActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.onVideoSoundClick()
    }
}
