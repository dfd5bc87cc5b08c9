/*
 * Linear layout manager for the comment list; canScrollVertically always returns false, so the
 * list does not scroll vertically itself.
 */
package com.brivelix.community.impl.ui.activity.community

import androidx.recyclerview.widget.LinearLayoutManager

class CommentListLayoutManager(
    activity: CommunityDetailActivity
) : LinearLayoutManager(activity) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
