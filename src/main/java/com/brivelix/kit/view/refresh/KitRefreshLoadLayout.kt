package com.brivelix.kit.view.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Pull to refresh around a list, which also reports when the list is scrolled to its end. */
class KitRefreshLoadLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SwipeRefreshLayout(context, attrs) {

    enum class RefreshLoadAction { Refresh, LoadMore }

    private var listener: ((RefreshLoadAction) -> Unit)? = null

    private val endListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) listener?.invoke(RefreshLoadAction.LoadMore)
        }
    }

    fun setOnRefreshLoadListener(listener: (RefreshLoadAction) -> Unit) {
        this.listener = listener
        setOnRefreshListener { listener(RefreshLoadAction.Refresh) }
    }

    fun finishRefresh() {
        isRefreshing = false
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        (child as? RecyclerView)?.addOnScrollListener(endListener)
    }
}
