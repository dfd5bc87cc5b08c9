/*
 * A horizontal LinearLayoutManager that writes fixed end and bottom margins into each child's
 * layout params just before the child is measured. The gaps set through the two setters therefore
 * apply to every item laid out.
 */
package com.brivelix.content.detail.impl.ui.video

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Lays live comments out in one horizontal row, with a gap after and below each one. */
internal class VideoLiveCommentLayoutManager : LinearLayoutManager(null, HORIZONTAL, false) {
    private var horizontalGapPx = 0
    private var verticalGapPx = 0

    /**
     * requestLayout starts a new pass, so children already on screen are remeasured with the new
     * gap.
     */
    fun setHorizontalGapPx(value: Int) {
        horizontalGapPx = value
        requestLayout()
    }

    fun setVerticalGapPx(value: Int) {
        verticalGapPx = value
        requestLayout()
    }

    /**
     * Margins are overwritten on each measure, replacing any end or bottom margin from the item
     * layout.
     */
    override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
        (child.layoutParams as RecyclerView.LayoutParams).apply {
            marginEnd = horizontalGapPx
            bottomMargin = verticalGapPx
        }
        super.measureChildWithMargins(child, widthUsed, heightUsed)
    }
}
