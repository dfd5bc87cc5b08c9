/*
 * Watches the shared community event stream for follow changes and passes each one to the view
 * model to apply to this screen.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.bean.event.CommunityFollowChangeSource
import com.brivelix.community.impl.bean.event.CommunityFollowChangedEvent
import com.brivelix.community.impl.support.CommunityEvents

internal suspend fun CommunityDetailActivity.observeFollowChangedEvents() {
    CommunityEvents.events.collect { event ->
        if (event is CommunityFollowChangedEvent && mViewModel.applyFollowChanged(event)) {
            // The refresh flag is set only when the view model reports the change applied and the
            // event came from a source other than DETAIL.
            if (event.source != CommunityFollowChangeSource.DETAIL) {
                refreshAfterExternalFollowChange = true
            }
        }
    }
}
