/*
 * Lays out content in a fixed three-column grid that never scrolls vertically on its own.
 */
package com.brivelix.community.impl.adapter

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

class ContentVhGridLayoutManager internal constructor(context: Context) : GridLayoutManager(context, 3) {
    override fun canScrollVertically(): Boolean = false
}
