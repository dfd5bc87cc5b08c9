/*
 * Function object that asks the activity for the position of an inline video target entry and
 * passes on its result, which may be null.
 */
package com.brivelix.community.impl.ui.activity.community

import android.view.View

internal class PositionForInlineVideoTargetFunction(
    private val activity: CommunityProfileActivity
) : Function1<
        CommunityInlineVideoTargetRegistry.Entry<View>,
        Int?> {
    override fun invoke(entry: CommunityInlineVideoTargetRegistry.Entry<View>): Int? {
        return activity.positionForInlineVideoTarget(entry)
    }
}
