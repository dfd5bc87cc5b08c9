/*
 * Forwards each adapter video-target binding to the fragment's onInlineVideoTargetBound, so that
 * handler can be passed around as an ordinary one-argument function value.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.adapter.community.CommunityFeedAdapter

internal class InlineVideoTargetBoundFunction(private val receiver: CommunityHomeFragment) : (CommunityFeedAdapter.CommunityVideoTargetBinding) -> Unit {

    override fun invoke(binding: CommunityFeedAdapter.CommunityVideoTargetBinding) {
        receiver.onInlineVideoTargetBound(binding)
    }
}
