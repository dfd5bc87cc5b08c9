/*
 * Collects the shared community event stream in the caller's coroutine and passes only successful
 * note deletions to the view model's note-change handler.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.bean.event.CommunityNoteChangedEvent
import com.brivelix.community.impl.support.CommunityEvents
import com.brivelix.community.impl.vm.community.CommunityHomeVM

internal suspend fun observeNoteDeleteSucceeded(vm: CommunityHomeVM) {
    CommunityEvents.events.collect { event ->
        when (event) {
            is CommunityNoteChangedEvent.DeleteSucceeded -> vm.onNoteChanged(event)
        }
    }
}
