/*
 * Resolves a registry entry's position by calling positionForInlineVideoTarget on the receiver,
 * which must be a CommunityTopicActivity.
 */
package com.brivelix.community.impl.ui.activity.community

import android.view.View

internal class PositionForTargetFunction(private val receiver: Any) : Function1<CommunityInlineVideoTargetRegistry.Entry<View>, Int> {
    override fun invoke(entry: CommunityInlineVideoTargetRegistry.Entry<View>): Int =
        (receiver as CommunityTopicActivity).positionForInlineVideoTarget(entry)
}
