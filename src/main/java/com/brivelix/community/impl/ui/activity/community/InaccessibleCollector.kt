/*
 * Passes only Inaccessible note events from a flow to the activity's applyContentEvent; every
 * other emitted value, including null, is dropped.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.bean.event.CommunityNoteChangedEvent

import kotlinx.coroutines.flow.FlowCollector

internal class InaccessibleCollector(
    private val activity: CommunityProfileActivity,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is CommunityNoteChangedEvent.Inaccessible) {
            activity.applyContentEvent(value)
        }
    }
}
