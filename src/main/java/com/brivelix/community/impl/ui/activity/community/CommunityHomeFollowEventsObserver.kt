/*
 * Collects the shared community event stream and passes each follow change to the home view model.
 * Changes from outside the home screen also set a flag on the fragment.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.bean.event.CommunityFollowChangeSource
import com.brivelix.community.impl.bean.event.CommunityFollowChangedEvent
import com.brivelix.community.impl.support.CommunityEvents

internal class CommunityHomeFollowEventsObserver(
    private val fragment: CommunityHomeFragment,
) {
    suspend fun observe() {
        CommunityEvents.events.collect { event ->
            (event as? CommunityFollowChangedEvent)?.let { followEvent ->
                fragment.mViewModel.applyFollowChanged(followEvent)
                // Changes from the home recommended and home feed sources leave the flag alone.
                // Any other source sets it to true, and nothing here ever resets it.
                if (followEvent.source != CommunityFollowChangeSource.HOME_RECOMMENDED &&
                    followEvent.source != CommunityFollowChangeSource.HOME_FEED
                ) {
                    fragment.refreshFollowingAfterExternalFollowChange = true
                }
            }
        }
    }
}
