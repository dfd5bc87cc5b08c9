/*
 * Provides layout helpers for the detail media holders: one sets the bottom gap between items, the
 * other sets a ConstraintLayout width-to-height ratio.
 */
@file:JvmName("CommunityDetailMediaAdapterKt")

package com.brivelix.community.impl.adapter.community

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

private const val MEDIA_ITEM_SPACING_DP = 8

internal fun View.updateBottomSpacing(hasNextItem: Boolean) {
    // Views whose layout params have no margins are left unchanged.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.bottomMargin = if (hasNextItem) {
        (MEDIA_ITEM_SPACING_DP * resources.displayMetrics.density).toInt()
    } else {
        0
    }
    layoutParams = params
}

internal fun View.updateAspectRatio(
    aspectRatio: Float,
    fallbackAspectRatio: Float,
) {
    val ratio = aspectRatio.takeIf { it.isFinite() && it > 0f } ?: fallbackAspectRatio
    val params = layoutParams as? ConstraintLayout.LayoutParams ?: return
    // A ratio of 1.5 becomes "1.5:1", which reads as width to height.
    params.dimensionRatio = "$ratio:1"
    layoutParams = params
}
