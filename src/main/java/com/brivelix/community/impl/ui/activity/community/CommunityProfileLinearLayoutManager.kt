/*
 * Vertical linear layout for the profile list, with its own vertical scrolling always disabled.
 */
package com.brivelix.community.impl.ui.activity.community

import androidx.recyclerview.widget.LinearLayoutManager

internal class CommunityProfileLinearLayoutManager(
    activity: CommunityProfileActivity
) : LinearLayoutManager(activity) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
