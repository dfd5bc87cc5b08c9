/*
 * Adapter callback that forwards a topic click on a content item to the activity's
 * onContentTopicClick handler.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.adapter.CommunityProfileContentAdapter

internal class ContentTopicClickFunction(
    private val activity: CommunityProfileActivity
) : Function1<
        CommunityProfileContentAdapter.Item,
        Unit> {
    override fun invoke(item: CommunityProfileContentAdapter.Item) {
        activity.onContentTopicClick(item)
    }
}
