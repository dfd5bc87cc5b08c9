/*
 * Forwards a comment item to the activity's openCommentUserProfile, so that method can be passed
 * as a (CommunityCommentUi) -> Unit callback.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityCommentUi

internal class CommentUserProfileOpener(
    private val activity: CommunityDetailActivity
) : (CommunityCommentUi) -> Unit {
    override fun invoke(commentUi: CommunityCommentUi) {
        activity.openCommentUserProfile(commentUi)
    }
}
