package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.adapter.CommunityProfileContentAdapter

/**
 * Forwards a content item click from the adapter to the activity handler.
 */
internal class ContentClickFunction(
    private val activity: CommunityProfileActivity
) : Function1<
        CommunityProfileContentAdapter.Item,
        Unit> {
    override fun invoke(p1: CommunityProfileContentAdapter.Item) {
        activity.onContentClick(p1)
    }
}
