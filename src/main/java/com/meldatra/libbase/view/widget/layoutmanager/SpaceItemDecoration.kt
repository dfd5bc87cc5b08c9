package com.meldatra.libbase.view.widget.layoutmanager

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Space around each item: left, top, right, bottom in px. In a horizontal linear list the axes
 * turn with the list, so the second value still separates one item from the next.
 */
class SpaceItemDecoration(
    private val left: Int,
    private val top: Int,
    private val right: Int = 0,
    private val bottom: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if ((parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL) {
            outRect.set(top, left, bottom, right)
        } else {
            outRect.set(left, top, right, bottom)
        }
    }
}
