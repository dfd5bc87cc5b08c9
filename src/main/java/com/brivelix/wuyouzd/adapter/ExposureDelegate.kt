/*
 * Decides when RecyclerView rows count as exposed. It feeds each visible child's visible ratio
 * into a ViewportExposureTracker keyed by item index, and calls onItemExposed with the item
 * whenever the tracker reports a hit. Checks come from three sources: a main-thread timer that
 * runs every intervalMillis, scroll events, and child attachment. attach must come first, because
 * every check returns early until a RecyclerView is set. detach stops the timer and wipes the
 * tracker, and indices that leave the screen are dropped from the tracker.
 */
package com.brivelix.wuyouzd.adapter

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.exposure.ItemSource
import app.exposure.ViewUtils
import app.exposure.ViewportExposureTracker

/**
 * 基于 [ViewportExposureTracker] 的 RecyclerView 曝光检查器。
 *
 * 挂载后定期扫描可见子视图，根据可视比例和停留时间判断是否达到曝光阈值，
 * 回调参数为曝光的数据项及其索引。
 *
 * @param intervalMillis 定期检查的间隔（毫秒）
 */
class ExposureDelegate(
    private val exposureAccess: ItemSource,
    private val onItemExposed: (Any, Int) -> Unit,
    visibleRatio: Float,
    dwellMillis: Long,
    private val intervalMillis: Long
) {

    /**
     * The handler is bound to the main looper, so the periodic task reads views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val tracker = ViewportExposureTracker(visibleRatio, dwellMillis)
    private var recyclerView: RecyclerView? = null
    private var running = false

    /**
     * 定期检查任务，每 [intervalMillis] 毫秒执行一次。
     */
    private val exposureTask = object : Runnable {
        override fun run() {
            checkExposedItems()
            // The task reposts itself only while running is set. cancelChecks clears that flag and
            // removes any pending post, which ends the loop.
            if (running) {
                handler.postDelayed(this, intervalMillis)
            }
        }
    }

    /**
     * 滚动事件监听器：滚动过程中及滚动停止时触发检查。
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkExposedItems()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // This runs on every scroll callback, so exposure is judged again while the list is
            // still moving.
            checkExposedItems()
        }
    }

    /**
     * 子视图挂载状态监听器：附加时立即检查，卸载时清理该项的跟踪。
     */
    private val childAttachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            checkExposedItems()
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            // A detached view's index is removed at once instead of waiting for the next scan.
            val viewHolder = recyclerView?.getChildViewHolder(view) ?: return
            val index = bindingIndex(viewHolder.bindingAdapterPosition) ?: return
            tracker.removePosition(index)
        }
    }

    /**
     * 挂载到 RecyclerView，注册监听器并开始定期检查。
     */
    fun attach(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.addOnChildAttachStateChangeListener(childAttachListener)
        // The timer's first run is only posted to the handler, so the direct call below gives an
        // immediate check.
        scheduleCheck()
        checkExposedItems()
    }

    /**
     * 扫描所有可见子视图，判定曝光并触发回调。
     */
    fun checkExposedItems() {
        val recyclerView = recyclerView ?: return
        // While the list is hidden nothing is scanned, and the tracker keeps its state.
        if (!recyclerView.isShown) return

        val visibleIndices = mutableSetOf<Int>()

        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            val viewHolder = recyclerView.getChildViewHolder(child) ?: continue
            // Rows whose adapter position maps to no index are skipped and are not counted as
            // visible.
            val index = bindingIndex(viewHolder.bindingAdapterPosition) ?: continue
            visibleIndices += index

            if (tracker.checkExposure(index, ViewUtils.getVisibleRatio(child))) {
                exposureAccess.getItem(index)
                    ?.let { item -> onItemExposed.invoke(item, index) }
            }
        }

        // 清理 tracker 中已不可见项的跟踪
        tracker.retainVisible(visibleIndices)
    }

    /**
     * 将 ViewHolder 的 bindingAdapterPosition 转换为索引。
     * 无效位置返回 null。
     */
    private fun bindingIndex(bindingAdapterPosition: Int): Int? =
        ViewUtils.toIndex(bindingAdapterPosition, exposureAccess.itemCount, exposureAccess.selection)

    /**
     * 从 RecyclerView 卸载，移除监听器并清理所有跟踪数据。
     */
    fun detach(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.removeOnChildAttachStateChangeListener(childAttachListener)
        cancelChecks()
        tracker.reset()
        // Once recyclerView is cleared, any later call to checkExposedItems returns at once.
        this.recyclerView = null
    }

    /**
     * 某项从窗口 detach：移除其跟踪状态。
     */
    fun onItemDetached(bindingAdapterPosition: Int) {
        val index = bindingIndex(bindingAdapterPosition) ?: return
        tracker.removePosition(index)
    }

    /**
     * 某项被回收：移除其跟踪状态。
     */
    fun onItemRecycled(bindingAdapterPosition: Int) {
        val index = bindingIndex(bindingAdapterPosition) ?: return
        tracker.removePosition(index)
    }

    /**
     * 启动定期检查定时器。重复调用为幂等操作。
     */
    private fun scheduleCheck() {
        if (running) return
        running = true
        handler.post(exposureTask)
    }

    /**
     * 刷新：重置跟踪状态并立即扫描。适用于数据更新后需要重新评估曝光的场景。
     */
    fun refresh() {
        // Resetting first makes every visible row be judged afresh, since the same index may now
        // hold a different item.
        tracker.reset()
        checkExposedItems()
    }

    /**
     * 停止定期检查定时器。
     */
    private fun cancelChecks() {
        running = false
        handler.removeCallbacks(exposureTask)
    }
}
