/*
 * Closes this detail screen when the shared event stream reports a successful resubmission of the
 * note it shows.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.bean.event.CommunityNoteChangedEvent
import com.brivelix.community.impl.support.CommunityEvents

internal suspend fun CommunityDetailActivity.observeNoteChangedEvents() {
    CommunityEvents.events.collect { event ->
        if (event is CommunityNoteChangedEvent.ResubmitSucceeded && event.sourceNoteId == noteId) {
            // Resubmissions of notes with a different id are ignored.
            finish()
        }
    }
}
