/*
 * Forwards a media item to the activity's onMediaClick, so that method can be passed as a
 * (CommunityDetailMediaUi) -> Unit callback.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityDetailMediaUi

internal class MediaClickHandler(
    private val activity: CommunityDetailActivity
) : (CommunityDetailMediaUi) -> Unit {
    override fun invoke(mediaUi: CommunityDetailMediaUi) {
        activity.onMediaClick(mediaUi)
    }
}
