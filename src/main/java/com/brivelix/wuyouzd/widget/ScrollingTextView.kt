/*
 * A FrameLayout that cycles through a list of non-blank strings, sliding the shown line up and out
 * while the next one slides in from below. Two stacked TextViews take turns: one shows the current
 * item, and the other is placed one view height below, filled with the next item and animated in,
 * after which their references swap. A main-thread Handler posts a ScrollRunnable after each
 * interval, and the end of each animation posts the next one, so the cycle continues only while
 * running is true and paused is false. Attach, detach and visibility changes start, stop, pause or
 * resume the cycle.
 */
package com.brivelix.wuyouzd.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import java.lang.ref.WeakReference

class ScrollingTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    
    /**
     * currentView holds the visible line and nextView the incoming one; they swap after every
     * animation, so neither stays tied to a fixed child.
     */
    private var currentView: TextView? = null
    private var nextView: TextView? = null

    // 数据相关
    private val texts = mutableListOf<String>()
    /**
     * Index into texts of the item shown by currentView; reset to 0 by setTextList and advanced
     * after each finished animation.
     */
    private var currentIndex = 0

    // 动画相关
    private var animationDuration = 800L
    private var scrollInterval = 3000L
    private var handler: Handler? = null
    private var scrollRunnable: ScrollRunnable? = null
    private var animatorSet: AnimatorSet? = null

    // 状态
    private var running = false
    /**
     * running marks an active cycle; paused withholds new posts while running stays true; stop
     * clears both.
     */
    private var paused = false
    
    init {
        // Keeps the child sliding out to -height and the one waiting at +height from drawing
        // outside this view's bounds.
        clipChildren = true
        initViews()
        createHandler()
        // 启用硬件加速
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }
    
    private fun initViews() {
        currentView = createTextView().apply { visibility = GONE }
        nextView = createTextView().apply { visibility = GONE }
        addView(currentView)
        addView(nextView)
    }
    
    /**
     * Both children fill the parent, so a translation by the full view height moves one completely
     * out of sight.
     */
    private fun createTextView(): TextView = TextView(context).apply {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        gravity = Gravity.CENTER_VERTICAL
        textSize = 14f
        setTextColor(Color.parseColor("#333333"))
        maxLines = 1
        isSingleLine = true
        ellipsize = android.text.TextUtils.TruncateAt.MARQUEE
        // A marquee only scrolls on a selected or focused TextView, so selection is forced for
        // lines wider than the view.
        isSelected = true
        marqueeRepeatLimit = -1 // 无限循环
    }
    
    private fun createHandler() {
        handler = Handler(Looper.getMainLooper())
    }
    
    // 只持有弱引用，避免延迟任务泄漏视图
    private class ScrollRunnable(view: ScrollingTextView) : Runnable {
        private val viewRef = WeakReference(view)
        
        override fun run() {
            viewRef.get()?.animateNext()
        }
    }
    
    /**
     * Example: ["a", " ", "b"] keeps ["a", "b"], resets the index to 0 and starts scrolling; ["a"]
     * is shown statically; an empty or all-blank list hides both children.
     */
    fun setTextList(texts: List<String>) {
        this.texts.clear()
        this.texts.addAll(texts.filter { it.isNotBlank() }) // 过滤空文本

        if (this.texts.isEmpty()) {
            stop()
            hideViews()
            return
        }
        
        // 重置状态
        stop()
        currentIndex = 0

        if (this.texts.size == 1) {
            showSingleText()
        } else {
            start()
        }
    }

    private fun hideViews() {
        currentView?.visibility = GONE
        nextView?.visibility = GONE
    }
    
    /**
     * Reads texts[0], so it relies on setTextList having already rejected an empty list.
     */
    private fun showSingleText() {
        stop()
        currentView?.apply {
            text = texts[0]
            visibility = VISIBLE
            translationY = 0f
        }
        nextView?.visibility = GONE
    }
    
    /**
     * 设置滚动间隔时间（毫秒）
     */
    fun setScrollInterval(interval: Long) {
        // Non-positive values fall back to 3000 ms; a post already pending keeps its old delay.
        this.scrollInterval = if (interval > 0) interval else 3000L
    }
    
    /**
     * 设置动画时长（毫秒）
     */
    fun setAnimationDuration(duration: Long) {
        // Non-positive values fall back to 800 ms; the value is read when the next AnimatorSet is
        // built.
        this.animationDuration = if (duration > 0) duration else 800L
    }
    
    /**
     * 设置文字颜色和大小
     */
    fun setTextStyle(textSize: Float, textColor: Int) {
        currentView?.apply {
            // The size is in sp, and both children are styled so the style survives the swap.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            setTextColor(textColor)
        }
        nextView?.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            setTextColor(textColor)
        }
    }
    
    /**
     * 设置文字对齐方式
     */
    fun setTextGravity(gravity: Int) {
        currentView?.gravity = gravity
        nextView?.gravity = gravity
    }
    
    /**
     * 开始滚动
     */
    fun start() {
        // Needs at least two items; it resumes from currentIndex rather than 0, so a restart after
        // reattach continues at the same item.
        if (texts.size <= 1) return

        stop()
        running = true
        paused = false
        
        // 确保视图状态：只显示当前项
        currentView?.apply {
            text = texts[currentIndex]
            visibility = VISIBLE
            translationY = 0f
        }
        nextView?.apply {
            visibility = GONE
        }
        
        scheduleNextScroll()
    }
    
    /**
     * 停止滚动
     */
    private fun stop() {
        // The flags are cleared before cancel, so scheduleNextScroll inside the cancelled set's
        // end callback returns without posting.
        running = false
        paused = false
        scrollRunnable?.let { handler?.removeCallbacks(it) }
        animatorSet?.cancel()
    }
    
    /**
     * 暂停滚动
     */
    fun onPause() = pause()

    fun onResume() = resume()

    private fun pause() {
        // Only pending posts are removed; an animation already running still finishes, and its
        // reschedule returns early because paused is set.
        if (visibility != VISIBLE || !running) return
        
        paused = true
        scrollRunnable?.let { handler?.removeCallbacks(it) }
    }
    
    /**
     * 恢复滚动
     */
    private fun resume() {
        // Acts only after a matching pause, and the next slide waits a full interval.
        if (visibility != VISIBLE || !running || !paused) return
        
        paused = false
        scheduleNextScroll()
    }
    
    /**
     * 安排下一次滚动
     */
    private fun scheduleNextScroll() {
        if (!running || paused || texts.size <= 1) return
        
        // A fresh runnable is stored each time so removeCallbacks in stop and pause targets the
        // latest post; the handler is rebuilt if detach cleared it.
        scrollRunnable = ScrollRunnable(this)
        if (handler == null) {
            createHandler()
        }
        handler?.postDelayed(scrollRunnable!!, scrollInterval)
    }
    
    /**
     * 执行动画
     */
    private fun animateNext() {
        // The index wraps around: with 3 texts and currentIndex 2, nextIndex is (2 + 1) % 3 = 0.
        if (!running || paused || texts.isEmpty()) return

        // 计算下一个索引
        val nextIndex = (currentIndex + 1) % texts.size
        val viewHeight = height.toFloat()

        // Height is 0 before layout, so the slide is retried after another interval instead of
        // animating by zero.
        if (viewHeight <= 0) {
            // 还没有布局，延迟执行
            scheduleNextScroll()
            return
        }
        
        // 设置下一个View
        nextView?.apply {
            text = texts[nextIndex]
            visibility = VISIBLE
            // Parks the incoming view exactly one view height below, just outside the clipped
            // area.
            translationY = viewHeight // 从底部开始
        }
        
        // 创建动画
        val slideOutUp = ObjectAnimator.ofFloat(currentView, "translationY", 0f, -viewHeight)
        // The two animators run together over animationDuration: current goes from 0 to -height
        // while next goes from height to 0.
        val slideInUp = ObjectAnimator.ofFloat(nextView, "translationY", viewHeight, 0f)
        
        animatorSet = AnimatorSet().apply {
            duration = animationDuration
            playTogether(slideOutUp, slideInUp)
            
            addListener(object : Animator.AnimatorListener {
                // Also runs when the set is cancelled; after the swap the old view is hidden and
                // its translation reset, so it can be reused as the next incoming view.
                override fun onAnimationEnd(animation: Animator) {
                    // 交换View引用
                    val temp = currentView
                    currentView = nextView
                    nextView = temp

                    // 确保旧的View被正确隐藏和重置
                    nextView?.apply {
                        visibility = GONE
                        translationY = 0f // 重置位置
                    }

                    currentIndex = nextIndex

                    // 重新安排下一次滚动
                    scheduleNextScroll()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }
        animatorSet?.start()
    }
    
    /**
     * Restarts a multi-item list that detach or setTextList left stopped.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 如果有多条文本且未运行，则启动滚动
        if (texts.size > 1 && !running) {
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
        // Dropping the handler and runnable leaves nothing queued that refers to this view;
        // scheduleNextScroll recreates the handler on demand.
        handler = null
        scrollRunnable = null
    }
    
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // 当自身可见性改变时处理
        if (changedView === this) {
            if (visibility == VISIBLE) {
                resume()
            } else {
                pause()
            }
        }
    }
}
