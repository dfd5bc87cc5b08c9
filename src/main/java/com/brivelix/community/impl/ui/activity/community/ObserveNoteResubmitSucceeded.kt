/*
 * Collects the shared community event stream in the caller's coroutine and forwards only
 * successful note resubmissions to the view model's note-change handler.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.bean.event.CommunityNoteChangedEvent
import com.brivelix.community.impl.support.CommunityEvents
import com.brivelix.community.impl.vm.community.CommunityHomeVM

internal suspend fun observeNoteResubmitSucceeded(vm: CommunityHomeVM) {
    CommunityEvents.events.collect { event ->
        when (event) {
            is CommunityNoteChangedEvent.ResubmitSucceeded -> vm.onNoteChanged(event)
        }
    }
}
