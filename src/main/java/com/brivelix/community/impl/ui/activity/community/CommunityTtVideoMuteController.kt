/*
 * Sets the engine's mute flag, and does nothing when the player is null.
 */
package com.brivelix.community.impl.ui.activity.community

import com.ss.ttvideoengine.TTVideoEngine

internal object CommunityTtVideoMuteController {
    fun applyPlayer(player: TTVideoEngine?, muted: Boolean) {
        player?.setIsMute(muted)
    }
}
