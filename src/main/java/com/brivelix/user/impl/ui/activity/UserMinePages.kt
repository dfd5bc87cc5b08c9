package com.brivelix.user.impl.ui.activity

import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.user.impl.R
import com.brivelix.user.impl.model.transmit.resp.UserMinePagerResp
import com.brivelix.user.impl.repository.UserMineRemoteRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Shows [adapter] in this list, one row under another, and calls [loadNext] when it is scrolled down to within three rows of its end. */
internal fun RecyclerView.showPaged(adapter: RecyclerView.Adapter<*>, loadNext: () -> Unit) {
    layoutManager = LinearLayoutManager(context)
    this.adapter = adapter
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            if (dy > 0 && manager.findLastVisibleItemPosition() >= adapter.itemCount - 3) loadNext()
        }
    })
}

/** Marks a tab of a user list as the chosen one, or not. */
internal fun TextView.markTab(chosen: Boolean) {
    isSelected = chosen
    setTextColor(context.getColor(if (chosen) R.color.user_text_action else R.color.common_text_dark_medium))
}

/** The rows of a user list that [adapter] shows, loaded page by page. */
internal class UserMinePages<T>(private val owner: LifecycleOwner, private val adapter: RecyclerView.Adapter<*>) {
    val rows = mutableListOf<T>()
    /** The last page loaded, 0 before the first. */
    var page = 0
        private set
    private var hasMore = true
    private var loadJob: Job? = null

    /** Loads the first page again, or the next one while pages remain and none is loading; [settled] runs once it is answered or failed. */
    fun load(
        refresh: Boolean,
        fetch: suspend (pageNo: Int) -> UserMinePagerResp<T>,
        failed: (Exception) -> Unit,
        settled: () -> Unit,
    ) {
        if (!refresh && (loadJob?.isActive == true || !hasMore)) return
        loadJob?.cancel()
        if (refresh) {
            rows.clear()
            adapter.notifyDataSetChanged()
            page = 0
            hasMore = true
        }
        val requested = page + 1
        loadJob = owner.lifecycleScope.launch {
            try {
                val result = fetch(requested)
                val items = result.list.orEmpty()
                rows += items
                page = requested
                hasMore = items.isNotEmpty() && (result.total?.let { rows.size < it } ?: (items.size >= UserMineRemoteRepository.PAGE_SIZE))
                adapter.notifyDataSetChanged()
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                failed(cause)
            } finally {
                settled()
            }
        }
    }
}
