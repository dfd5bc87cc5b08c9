/*
 * Turns the activity into a callback for failed likes, passing every event to its like-failure
 * handler.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.vm.CommunityProfileLikeFailed

internal class LikeFailedHandler(
    private val activity: CommunityProfileActivity
) : (CommunityProfileLikeFailed) -> Unit {
    override fun invoke(event: CommunityProfileLikeFailed) {
        activity.handleLikeFailed(event)
    }
}
