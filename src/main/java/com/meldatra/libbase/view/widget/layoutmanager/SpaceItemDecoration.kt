package com.meldatra.libbase.view.widget.layoutmanager

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A gap of [space] pixels between items along the list's direction (the linear layout manager's,
 * else [orientation]), with [startEdge] before the first item and [endEdge] after the last.
 */
class SpaceItemDecoration(
    private val orientation: Number,
    private val space: Number,
    private val startEdge: Number = 0,
    private val endEdge: Number = 0,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        val lead = if (position == 0) startEdge.toInt() else space.toInt()
        val trail = if (position == count - 1) endEdge.toInt() else 0
        val direction = (parent.layoutManager as? LinearLayoutManager)?.orientation ?: orientation.toInt()
        if (direction == RecyclerView.HORIZONTAL) outRect.set(lead, 0, trail, 0) else outRect.set(0, lead, 0, trail)
    }
}
