/*
 * Shows a list of comment strings as pill-shaped text chips in a RecyclerView laid out by
 * VideoLiveCommentLayoutManager, and scrolls it sideways on a timer while the video plays. init
 * must run first: it fixes the height and attaches the adapter and layout manager. Each render
 * then compares the incoming list with the adapter's items, choosing an append or a full reset,
 * and sets visibility and the pause state. The scroll loop is a coroutine in the lifecycle scope
 * held in scrollJob, and both pausing and release cancel it.
 */
package com.brivelix.content.detail.impl.ui.video

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * 视频实况评论区绑定器：负责自身 RecyclerView 的配置、数据刷新与自动横向滚动控制。
 */
class VideoLiveCommentBinder(
    private val recyclerView: RecyclerView,
    private val lifecycleScope: LifecycleCoroutineScope
) {
    private val adapter = LiveCommentAdapter()
    /**
     * Starts true so the first render that computes "not paused" actually flips the state and
     * launches the loop.
     */
    private var scrollPaused = true
    private var scrollJob: Job? = null
    /**
     * A null id is still an identity: two renders that both pass null count as the same video.
     */
    private var videoId: Long? = null

    /**
     * 首次初始化：落固定高度（基准高度 1/4）、接 Adapter 与布局管理器、关闭边缘效果。
     * @param heightBasePx 高度基准，单位 px
     */
    fun init(heightBasePx: Int) {
        recyclerView.apply {
            // Example: with a 400 px base, 0.25 gives 100 px, which is then raised to the pixel
            // size of 120 dp if that is larger.
            layoutParams = layoutParams.apply {
                // 评论区高度恒定 = 基准高度 1/4，不低于最小高度，不随评论数变化
                height = (heightBasePx * LIVE_COMMENT_HEIGHT_RATIO).roundToInt()
                    .coerceAtLeast(recyclerView.context.dp(MIN_HEIGHT_DP))
            }
            adapter = this@VideoLiveCommentBinder.adapter
            layoutManager = VideoLiveCommentLayoutManager().apply {
                setHorizontalGapPx(recyclerView.context.dp(HORIZONTAL_GAP_DP))
                setVerticalGapPx(recyclerView.context.dp(VERTICAL_GAP_DP))
            }
            // With no item animator, inserted or reset chips appear at once instead of animating
            // in.
            itemAnimator = null
            overScrollMode = android.view.View.OVER_SCROLL_NEVER
        }
    }

    /**
     * @param videoId 视频身份：与上次相同时，新列表以旧列表为前缀则追加，否则全量重置。
     */
    fun render(comments: List<String>, enabled: Boolean, playing: Boolean, videoId: Long? = null) {
        val hasComments = comments.isNotEmpty()
        val shouldShow = enabled && hasComments

        // 身份变化 → 全量重置（视频/数据源切换会让内容完全改变，旧 items 无意义）
        val sameVideo = this.videoId == videoId
        this.videoId = videoId
        // Example: old [a, b] and new [a, b, c] for the same id gives an append of one item at
        // position 2. New [a, c], or any list under a different id, resets and jumps back to the
        // start.
        if (!sameVideo || adapter.items != comments) {
            val append = sameVideo && comments.size > adapter.items.size &&
                    comments.take(adapter.items.size) == adapter.items
            adapter.submit(comments, appended = append)
            // An append leaves the scroll position alone, so the reader is not sent back to the
            // first comment.
            if (!append) {
                recyclerView.scrollToPosition(0)
            }
        }

        // RecyclerView 在无评论时隐藏，避免占位空白
        recyclerView.isVisible = shouldShow

        // Scrolling runs only when playing, enabled and non-empty; for example, enabled with
        // comments but not playing gives paused = true.
        setScrollPaused(!(playing && shouldShow))
    }

    fun release() {
        stopScroll()
        recyclerView.adapter = null
    }

    /** 暂停或恢复自动滚动；仅在可见且有评论时恢复。 */
    fun setScrollPaused(paused: Boolean) {
        // An equal state returns early, so repeated renders neither cancel nor relaunch the loop.
        if (scrollPaused == paused) return
        scrollPaused = paused
        if (paused) {
            stopScroll()
        } else if (recyclerView.isVisible && adapter.itemCount > 0) {
            startScrollIfNeeded()
        }
    }

    private fun startScrollIfNeeded() {
        // Prevents a second loop from running alongside a live one.
        if (scrollJob?.isActive == true) return
        scrollJob = lifecycleScope.launch {
            // Every 60 ms the list scrolls 10 px, roughly 167 px per second, until the job is
            // cancelled.
            while (isActive) {
                delay(SCROLL_INTERVAL_MS)
                recyclerView.smoothScrollBy(SCROLL_STEP_PX, 0)
            }
        }
    }

    private fun stopScroll() {
        scrollJob?.cancel()
        scrollJob = null
    }

    private class LiveCommentAdapter : RecyclerView.Adapter<LiveCommentViewHolder>() {
        var items: List<String> = emptyList()
            private set

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveCommentViewHolder {
            val view = TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    parent.context.dp(COMMENT_HEIGHT_DP)
                )
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = parent.context.dp(COMMENT_RADIUS_DP).toFloat()
                    setColor(COMMENT_BACKGROUND_COLOR)
                }
                gravity = Gravity.CENTER
                includeFontPadding = false
                setPadding(
                    parent.context.dp(COMMENT_HORIZONTAL_PADDING_DP),
                    0,
                    parent.context.dp(COMMENT_HORIZONTAL_PADDING_DP),
                    0
                )
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, COMMENT_TEXT_SIZE_SP)
                typeface = Typeface.DEFAULT
            }
            return LiveCommentViewHolder(view)
        }

        override fun onBindViewHolder(holder: LiveCommentViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        /** 追加时只通知新增区间，否则整体刷新。 */
        fun submit(newItems: List<String>, appended: Boolean) {
            val oldSize = items.size
            items = newItems
            if (appended) {
                // The count is always positive here, because render only appends when the new list
                // is strictly longer and starts with the old one.
                notifyItemRangeInserted(oldSize, newItems.size - oldSize)
                return
            }
            // Any non-append change rebinds every visible chip.
            notifyDataSetChanged()
        }
    }

    private class LiveCommentViewHolder(private val textView: TextView) : RecyclerView.ViewHolder(textView) {
        fun bind(text: String) {
            // Comment strings are parsed as HTML in legacy mode, so inline markup shows as styled
            // spans rather than raw tags.
            textView.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }

    private companion object {
        const val COMMENT_TEXT_SIZE_SP = 12f
        const val COMMENT_HEIGHT_DP = 24
        const val COMMENT_HORIZONTAL_PADDING_DP = 8
        // 足够大的圆角半径，使背景呈胶囊形
        const val COMMENT_RADIUS_DP = 129
        /**
         * An ARGB black whose alpha byte is 0x66, about 40 % opaque.
         */
        const val COMMENT_BACKGROUND_COLOR = 0x66000000

        const val LIVE_COMMENT_HEIGHT_RATIO = 0.25f
        const val MIN_HEIGHT_DP = 120
        const val HORIZONTAL_GAP_DP = 16
        const val VERTICAL_GAP_DP = 12

        const val SCROLL_STEP_PX = 10
        const val SCROLL_INTERVAL_MS = 60L
    }
}
