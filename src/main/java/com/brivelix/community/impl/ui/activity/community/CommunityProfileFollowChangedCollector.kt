/*
 * Collects a flow of values and acts only on follow-change events, telling the activity's return
 * refresh policy that profile data may have changed.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.bean.event.CommunityFollowChangedEvent

import kotlinx.coroutines.flow.FlowCollector

internal class CommunityProfileFollowChangedCollector<T>(
    private val activity: CommunityProfileActivity
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Values of any other type are skipped, so a flow of any element type can be collected.
        if (value !is CommunityFollowChangedEvent) return
        if (activity.isSelfProfile) {
            activity.returnRefreshPolicy.markExternalProfileDataMayChange()
        } else {
            // Marks only when the view model reports that the event changed something.
            val changed = activity.mViewModel.applyFollowChanged(value)
            if (changed) {
                activity.returnRefreshPolicy.markExternalProfileDataMayChange()
            }
        }
    }
}
