package com.brivelix.community.impl.ui.activity.community

import android.view.View

import com.brivelix.community.impl.adapter.CommunityProfileContentAdapter

/**
 * Forwards a like click with both the item and the clicked View to the activity.
 */
private class LikeClickFunction(
    private val activity: CommunityProfileActivity
) : Function2<
        CommunityProfileContentAdapter.Item,
        View,
        Unit> {
    override fun invoke(p1: CommunityProfileContentAdapter.Item, p2: View) {
        activity.onLikeClick(p1, p2)
    }
}
