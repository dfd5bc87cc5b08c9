/*
 * Linear layout manager for the media list; canScrollVertically always returns false, so the list
 * does not scroll vertically itself.
 */
package com.brivelix.community.impl.ui.activity.community

import androidx.recyclerview.widget.LinearLayoutManager

class MediaListLayoutManager(
    activity: CommunityDetailActivity
) : LinearLayoutManager(activity) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
