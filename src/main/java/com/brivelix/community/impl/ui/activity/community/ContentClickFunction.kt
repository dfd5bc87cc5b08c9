/*
 * Adapter callback that forwards a click on a content item to the activity's onContentClick
 * handler.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.adapter.CommunityProfileContentAdapter

internal class ContentClickFunction(
    private val activity: CommunityProfileActivity
) : Function1<
        CommunityProfileContentAdapter.Item,
        Unit> {
    override fun invoke(item: CommunityProfileContentAdapter.Item) {
        activity.onContentClick(item)
    }
}
