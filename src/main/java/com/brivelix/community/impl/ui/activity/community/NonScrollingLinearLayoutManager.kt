package com.brivelix.community.impl.ui.activity.community

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Linear layout manager that never scrolls vertically by itself.
 */
internal class NonScrollingLinearLayoutManager(context: Context) :
    LinearLayoutManager(context) {

    /**
     * RecyclerView then ignores vertical drags and flings, so a parent must do the scrolling.
     */
    override fun canScrollVertically(): Boolean = false
}
