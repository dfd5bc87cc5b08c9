package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.adapter.CommunityProfileContentAdapter

/**
 * Forwards image clicks to the activity, passing the item, string list and Int through unchanged.
 */
private class ImageClickFunction(
    private val activity: CommunityProfileActivity
) : Function3<
        CommunityProfileContentAdapter.Item,
        List<String>,
        Int,
        Unit> {
    override fun invoke(
        p1: CommunityProfileContentAdapter.Item,
        p2: List<String>,
        p3: Int
    ) {
        activity.onImageClick(p1, p2, p3)
    }
}
