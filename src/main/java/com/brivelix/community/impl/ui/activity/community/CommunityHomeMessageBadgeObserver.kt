/*
 * Collects the shared community event stream and hides the home message badge whenever a
 * badge-changed event reports it cleared. Every other event is ignored.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.bean.event.CommunityMessageBadgeChangedEvent
import com.brivelix.community.impl.support.CommunityEvents

internal class CommunityHomeMessageBadgeObserver(
    private val fragment: CommunityHomeFragment,
) {
    suspend fun observe() {
        CommunityEvents.events.collect { event ->
            if (event is CommunityMessageBadgeChangedEvent && event.cleared) {
                fragment.mViewModel.hideMessageBadge()
            }
        }
    }
}
