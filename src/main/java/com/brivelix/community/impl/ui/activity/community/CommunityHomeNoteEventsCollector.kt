/*
 * Acts as a flow collector that forwards only like-changed note events to the home view model and
 * ignores every other value, including null.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.bean.event.CommunityNoteChangedEvent
import com.brivelix.community.impl.vm.community.CommunityHomeVM

import kotlinx.coroutines.flow.FlowCollector

internal class CommunityHomeNoteEventsCollector(
    private val vm: CommunityHomeVM,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        (value as? CommunityNoteChangedEvent.LikeChanged)?.let { vm.onNoteChanged(it) }
    }
}
