/*
 * Adapts the activity to a callback for note-changed events, forwarding each event unchanged to
 * its profile handler.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.bean.event.CommunityNoteChangedEvent

internal class ProfileNoteChangedHandler(
    private val activity: CommunityProfileActivity
) : (CommunityNoteChangedEvent) -> Unit {
    override fun invoke(event: CommunityNoteChangedEvent) {
        activity.handleProfileNoteChanged(event)
    }
}
