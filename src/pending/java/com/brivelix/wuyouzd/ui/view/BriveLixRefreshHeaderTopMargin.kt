package com.brivelix.wuyouzd.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import o000oo.Oooo000_2
import o000oo.Oooo0_2
import o000oo0o.o00oO0o_2
import o000oo0o.o0ooOOo_2
import o000oo0o.oo000o_2
import app.util.OooO0o_2

@SuppressLint("RestrictedApi")
class BriveLixRefreshHeaderTopMargin : FrameLayout, oo000o_2 {
    lateinit var header: LottieAnimationView

    /**
     * With no primary constructor, this init runs inside the secondary constructor after
     * super(context), so context is already set.
     */
    init {
        setupViews()
    }
    constructor(context: Context) : super(context)

    private fun setupViews() {
        // 初始化Lottie动画视图
        header = LottieAnimationView(context).apply {
            layoutParams = LayoutParams(
                OooO0o_2.OooO00o(80f),
                OooO0o_2.OooO00o(80f)
            ).apply {
                gravity = Gravity.CENTER
                // With Gravity.CENTER, FrameLayout adds the top margin to the centred position, so
                // the animation sits lower by this amount.
                topMargin = OooO0o_2.OooO00o(20f)
            }
            // 设置本地assets动画
            setAnimation("header_refresh/data.json")
            setImageAssetsFolder("header_refresh/images/")
            speed = 2f
            // -1 repeats the animation without end.
            repeatCount = -1
            scaleX = 0.5f
            // Draws the animation at half the size given to the layout params. It stays centred
            // because the default pivot is the view centre.
            scaleY = 0.5f
        }

        addView(header)
    }

    override fun getSpinnerStyle(): Oooo0_2 = Oooo0_2.OooO0Oo

    override fun getView(): View = this

    override fun setPrimaryColors(vararg colors: Int) {}

    override fun OooO(
        refreshLayout: o0ooOOo_2,
        oldState: Oooo000_2,
        newState: Oooo000_2
    ) {

    }

    override fun OooO0O0(refreshLayout: o0ooOOo_2, success: Boolean): Int {
        // postDelayed queues header.OooO0o() on the main thread 500 ms later, and the method
        // returns 500 without waiting.
        postDelayed({ header.OooO0o() }, 500L)
        return 500
    }

    override fun OooO0OO(refreshLayout: o0ooOOo_2, height: Int, maxDragHeight: Int) {}

    override fun OooO0Oo(percentX: Float, offsetX: Int, offsetMax: Int) {}

    override fun OooO0o(kernel: o00oO0o_2, height: Int, maxDragHeight: Int) {}

    override fun OooO0o0(): Boolean = false

    override fun OooO0oO(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        if (isDragging && !header.OooOOO())
            header.OooOOOo()
    }

    override fun OooO0oo(refreshLayout: o0ooOOo_2, height: Int, maxDragHeight: Int) {}
}
