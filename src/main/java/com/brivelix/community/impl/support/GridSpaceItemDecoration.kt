/*
 * Adds spacing around RecyclerView grid items, splitting each gap between neighbouring columns by
 * column index. It falls back to three columns when the layout manager is not a GridLayoutManager.
 * With includeEdge, the outer edges and the first row's top get the spacing too. Without it, only
 * the rows below the first get top spacing.
 */
package com.brivelix.community.impl.support

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 *  Grid space
 *
 * ```
 * includeEdge:
 * - left  |  right
 * - top spacing and bottom spacing
 *
 * not includeEdge:
 * - left and right
 * - top spacing
 * ```
 */
class GridSpaceItemDecoration(
    private val spacing: Int,
    private val includeEdge: Boolean = false,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as? GridLayoutManager
        val spanCount = layoutManager?.spanCount ?: 3
        val position = parent.getChildAdapterPosition(view) // item pos
        // Items with no adapter position (NO_POSITION is -1) get no offsets.
        if (position >= 0) {
            val column = position % spanCount // item column

            if (includeEdge) {
                // Example: with spacing 12 and 3 columns, the left/right offsets are 12/4, 8/8 and
                // 4/12. Every inner gap and both edges total 12.
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount
                if (position < spanCount) { // top row
                    outRect.top = spacing
                }
                outRect.bottom = spacing // item bottom
            } else {
                // Example: with spacing 12 and 3 columns, the left/right offsets are 0/8, 4/4 and
                // 8/0. Inner gaps total 12 and the outer edges get none.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                if (position >= spanCount) {
                    outRect.top = spacing // not top row
                }
            }
        }
    }
}
