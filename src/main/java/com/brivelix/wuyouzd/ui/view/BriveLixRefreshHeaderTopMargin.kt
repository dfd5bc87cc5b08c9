/*
 * Provides a SmartRefreshLayout header with the same looping Lottie animation as the plain refresh
 * header, moved 20dp lower inside the header. init builds the animation view once, so it exists
 * before the layout calls any callback. onMoving starts playback while the user is dragging.
 * onFinish schedules the cancel 500 ms later and returns 500, so the layout waits the same 500 ms
 * before closing. The remaining callbacks do nothing.
 */
package com.brivelix.wuyouzd.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import app.util.DensityUtil

@SuppressLint("RestrictedApi")
class BriveLixRefreshHeaderTopMargin : FrameLayout, RefreshHeader {
    /**
     * Assigned in setupViews during init, so every callback can use it without an initialization
     * check.
     */
    lateinit var header: LottieAnimationView

    init {
        // init runs after FrameLayout's constructor, so context is ready for building the Lottie
        // view.
        setupViews()
    }
    constructor(context: Context) : super(context)

    private fun setupViews() {
        // 初始化Lottie动画视图
        header = LottieAnimationView(context).apply {
            // This is an 80dp box, but the 0.5 scale below makes the drawn animation about 40dp.
            layoutParams = LayoutParams(
                DensityUtil.dp2px(80f),
                DensityUtil.dp2px(80f)
            ).apply {
                gravity = Gravity.CENTER
                // FrameLayout centres the child vertically and then adds the top margin, so the
                // image sits 20dp below the centre.
                topMargin = DensityUtil.dp2px(20f)
            }
            // 设置本地assets动画
            setAnimation("header_refresh/data.json")
            setImageAssetsFolder("header_refresh/images/")
            speed = 2f
            // -1 means endless repetition, so only the cancel in onFinish stops the animation.
            repeatCount = -1
            scaleX = 0.5f
            scaleY = 0.5f
        }

        addView(header)
    }

    /**
     * Translate moves the header along with the content as it is pulled down.
     */
    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun getView(): View = this

    override fun setPrimaryColors(vararg colors: Int) {}

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {

    }

    /**
     * The returned 500 is how long the layout waits before closing, which matches the delayed
     * cancel.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // postDelayed queues header.cancelAnimation() on the main thread 500 ms later, and the method
        // returns 500 without waiting.
        postDelayed({ header.cancelAnimation() }, 500L)
        return 500
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {}

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        // Only a real drag starts playback, and an animation that is already running is not
        // restarted.
        if (isDragging && !header.isAnimating)
            header.playAnimation()
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    /** The header never opens by itself (refresh-layout 3's addition to RefreshComponent). */
    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean = false
}
