/*
 * Forwards note resubmit-success events from an untyped event stream to the profile activity.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.bean.event.CommunityNoteChangedEvent

import kotlinx.coroutines.flow.FlowCollector

internal class ContentEventsCollector(
    private val activity: CommunityProfileActivity
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // Any other value, including other note event kinds, falls through the when and is
        // ignored.
        when (value) {
            is CommunityNoteChangedEvent.ResubmitSucceeded -> {
                activity.applyContentEvent(value)
            }
        }
    }
}
