/*
 * Wraps the fragment's positionForInlineVideoTarget as a function value that maps an inline video
 * registry entry to an Int position.
 */
package com.brivelix.community.impl.ui.activity.community

import android.view.View

internal class CommunityHomeInlineVideoCandidateFinder(
    private val fragment: CommunityHomeFragment,
) : (CommunityInlineVideoTargetRegistry.Entry<View>) -> Int {
    override fun invoke(entry: CommunityInlineVideoTargetRegistry.Entry<View>): Int {
        return fragment.positionForInlineVideoTarget(entry)
    }
}
