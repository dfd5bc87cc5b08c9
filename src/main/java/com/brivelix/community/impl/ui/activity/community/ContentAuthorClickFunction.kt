/*
 * Adapter callback that forwards an author click on a content item to the activity's
 * onContentAuthorClick handler.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.adapter.CommunityProfileContentAdapter

internal class ContentAuthorClickFunction(
    private val activity: CommunityProfileActivity
) : Function1<
        CommunityProfileContentAdapter.Item,
        Unit> {
    override fun invoke(item: CommunityProfileContentAdapter.Item) {
        activity.onContentAuthorClick(item)
    }
}
