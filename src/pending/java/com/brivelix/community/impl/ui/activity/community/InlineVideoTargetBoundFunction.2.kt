package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.adapter.CommunityProfileContentAdapter

/**
 * Forwards each bound inline video target binding from the adapter to the activity.
 */
private class InlineVideoTargetBoundFunction(
    private val activity: CommunityProfileActivity
) : Function1<
        CommunityProfileContentAdapter.CommunityProfileVideoTargetBinding,
        Unit> {
    override fun invoke(p1: CommunityProfileContentAdapter.CommunityProfileVideoTargetBinding) {
        activity.onInlineVideoTargetBound(p1)
    }
}
