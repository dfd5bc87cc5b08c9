/*
 * Places every adapter item on each layout pass, wrapping rows by measured width, and records the
 * total content height that scrollVerticallyBy uses to limit scrolling; scrolled is the shared
 * offset both apply.
 */
package com.meldatra.libbase.view.widget.layoutmanager

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays its items out left to right and starts a new row when the next one no longer fits
 * (search-history keywords). It lays out every item and scrolls vertically over the rows.
 */
open class FlowLayoutManager : RecyclerView.LayoutManager() {
    private var scrolled = 0
    private var contentHeight = 0

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )

    override fun isAutoMeasureEnabled() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val maxRight = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val w = getDecoratedMeasuredWidth(view)
            val h = getDecoratedMeasuredHeight(view)
            // x > paddingLeft keeps an item wider than the row on its own row instead of wrapping
            // and leaving an empty row behind.
            if (x + w > maxRight && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            layoutDecorated(view, x, y - scrolled, x + w, y - scrolled + h)
            x += w
            rowHeight = maxOf(rowHeight, h)
        }
        // Height of all rows plus vertical padding, in unscrolled coordinates.
        contentHeight = y + rowHeight + paddingBottom
    }

    override fun canScrollVertically() = true

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Example: contentHeight 1000, height 600 and scrolled 300 allow dy from -300 up to 100; a
        // dy of 250 scrolls 100.
        val delta = dy.coerceIn(-scrolled, maxOf(0, contentHeight - height - scrolled))
        scrolled += delta
        offsetChildrenVertical(-delta)
        return delta
    }
}
