/*
 * Collects View, EditText and adapter helpers for layout params, visibility, outline, background
 * and touch handling, plus a status-bar height lookup and a view-to-Bitmap renderer.
 * setScaleClickListener and setItemClickListener share the file-level clickInterceptor, which
 * setClickInterceptor installs. It is read on each click, so it can be set before or after the
 * listeners. setScaleClickListener installs a scaling touch listener that forwards each event to
 * onTouchEvent, so the click listener set after it still fires.
 */
package com.meldatra.libbase.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import config.AppConfig as AppContextHolder
import app.util.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 获取状态栏高度
 */
fun getStatusBarHeight(): Int {
    // This fallback, converted from 28dp through DensityUtil, is used only when the system
    // dimension isn't found.
    val defaultHeight = DensityUtil.dp2px(28f)

    // getIdentifier returns 0 when the named resource is absent, and that selects the fallback
    // height.
    val resourceId = AppContextHolder.context.resources.getIdentifier(
        "status_bar_height", "dimen", "android"
    )
    return if (resourceId > 0) {
        AppContextHolder.context.resources.getDimensionPixelSize(resourceId)
    } else {
        defaultHeight
    }
}

/**
 * 将View 转换位Bitmap
 */
fun View.createBitmapFromView(): Bitmap {
    // Precondition: the view must already be measured, because the bitmap is sized from the
    // measured width and height.
    if ((measuredWidth == 0) || (measuredHeight == 0)) {
        throw RuntimeException("调用该方法时，请确保View已经测量完毕，如果宽高为0，则抛出异常以提醒！")
    }
    val bitmap: Bitmap
    if (this is RecyclerView) {
        val recyclerView = this

        // The list is scrolled to the top and remeasured with an unspecified height, and the
        // bitmap takes that measuredHeight instead of the on-screen height. After drawing, the
        // list is measured again with AT_MOST its current height.
        recyclerView.scrollToPosition(0)
        recyclerView.measure(
            MeasureSpec.makeMeasureSpec(
                recyclerView.width, MeasureSpec.EXACTLY
            ), MeasureSpec.makeMeasureSpec(
                0, MeasureSpec.UNSPECIFIED
            )
        )
        //create bitmap
        bitmap = Bitmap.createBitmap(recyclerView.width, recyclerView.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        //draw bg
        if (recyclerView.background != null) {
            // The background is stretched to the full measured height so it fills the bitmap.
            // Without a background, the bitmap is filled white.
            recyclerView.background.setBounds(
                0, 0, recyclerView.width, recyclerView.measuredHeight
            )
            recyclerView.background.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }

        //draw RecyclerView
        recyclerView.draw(canvas)

        //resume state
        recyclerView.measure(
            MeasureSpec.makeMeasureSpec(
                recyclerView.width, MeasureSpec.EXACTLY
            ), MeasureSpec.makeMeasureSpec(
                recyclerView.height, MeasureSpec.AT_MOST
            )
        )
    } else {
        // Other views use ARGB_4444, which takes half the memory per pixel of ARGB_8888 at lower
        // colour depth. Here the background bounds use the laid-out width but the measured height.
        bitmap = Bitmap.createBitmap(this.measuredWidth, this.measuredHeight, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        if (this.background != null) {
            //draw bg
            this.background.setBounds(0, 0, this.width, this.measuredHeight)
            this.background.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }
        this.draw(canvas)
    }
    return bitmap
}

fun View.setRoundOutline(radius: Float) {
    // The rectangle is rebuilt from the view's size each time getOutline runs, so the rounding
    // follows later resizes.
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            view?.let {
                val cornerRadius = radius
                // 计算View的蒙版大小
                val viewRect = Rect()
                // The rectangle is the view's full laid-out size at origin 0,0, whether or not part
                // of it is hidden on screen.
                viewRect.set(0, 0, view.width, view.height)
                val left = 0
                val top = 0
                val right = viewRect.right - viewRect.left
                val bottom = viewRect.bottom - viewRect.top
                // left and top are 0, so roundRect is just width by height, the same as viewRect.
                val roundRect = Rect(left, top, right, bottom)

                // 设置圆角蒙版
                outline?.setRoundRect(roundRect, cornerRadius)
            }
        }
    }
    // Without clipToOutline the outline only shapes elevation shadows. Setting it clips the view's
    // drawing to the rounded rectangle.
    clipToOutline = true // 确保蒙版生效
}

/**
 * 设置渐变色背景
 */
fun View.setGradientBackground(
    @ColorInt firstColor: Int,
    @ColorInt secondColor: Int = firstColor,
    cornerRadius: Float = 0f,
    orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT
) {
    // secondColor defaults to firstColor, which gives a solid fill. The gradient replaces any
    // existing background.
    val gradient = GradientDrawable(
        orientation,
        intArrayOf(firstColor, secondColor)
    ).apply {
        this.cornerRadius = cornerRadius
    }
    background = gradient
}

/**
 * 设置view的高度并返回当前view
 */
fun View.setLayoutHeight(height: Int): View {
    // A view without layout params gets MATCH_PARENT by WRAP_CONTENT params before the height is
    // set. Reassigning layoutParams makes the view request a new layout.
    val layoutParams = this.layoutParams ?: ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    layoutParams.height = height
    this.layoutParams = layoutParams
    return this
}

/**
 * 设置view的外边距并返回当前view
 */
fun View.setMargins(
    leftMargin: Int = Int.MAX_VALUE,
    topMargin: Int = Int.MAX_VALUE,
    rightMargin: Int = Int.MAX_VALUE,
    bottomMargin: Int = Int.MAX_VALUE
): View {
    // The cast throws unless the params are MarginLayoutParams, and it also throws when they are
    // null. Int.MAX_VALUE means "leave unchanged", so that exact margin can never be set.
    val params = this.layoutParams as ViewGroup.MarginLayoutParams
    if (leftMargin != Int.MAX_VALUE) params.leftMargin = leftMargin
    if (topMargin != Int.MAX_VALUE) params.topMargin = topMargin
    if (rightMargin != Int.MAX_VALUE) params.rightMargin = rightMargin
    if (bottomMargin != Int.MAX_VALUE) params.bottomMargin = bottomMargin
    this.layoutParams = params
    return this
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setVisibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

/**
 * GONE removes the view from layout, while INVISIBLE in setVisibleOrInvisible keeps its space.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}


/**
 * 键盘相关扩展函数
 */
fun View.hideKeyboard() {
    // The safe cast leaves the manager null, and the call is skipped, if the service isn't an
    // InputMethodManager.
    val inputMethodManager = context.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE)
            as? InputMethodManager
    inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
}

fun EditText.showKeyboard() {
    val inputMethodManager = context.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE)
            as? InputMethodManager
    inputMethodManager?.showSoftInput(this, 0)
}

fun View.addScaleTouchListener(scale: Float, duration: Long) {
    // This replaces any earlier touch listener. ACTION_CANCEL also restores the scale, so an
    // aborted press doesn't stay shrunk.
    this.setOnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                animate()
                    .scaleX(scale)
                    .scaleY(scale)
                    .setDuration(duration)
                    .start()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                animate()
                    .scaleX(1F)
                    .scaleY(1F)
                    .setDuration(duration)
                    .start()
            }

        }
        // Returning onTouchEvent's result keeps the view's own press and click handling. Without
        // it, the click listener would never fire.
        this.onTouchEvent(event)
    }
}

fun View.setScaleClickListener(
    scale: Float = 0.95f,
    duration: Long = 150,
    hasIntercept: Boolean = false,
    onClickListener: View.OnClickListener,
) {
    addScaleTouchListener(scale, duration)
    this.setOnClickListener {
        // When hasIntercept is true and the interceptor returns true, the click is dropped. A null
        // interceptor or hasIntercept false always lets the click through.
        if (hasIntercept && clickInterceptor?.invoke(this) == true) return@setOnClickListener
        onClickListener.onClick(it)
    }
}

fun BaseQuickAdapter<*, *>.setItemClickListener(
    hasIntercept: Boolean = false, onItemClickListener: Function3<BaseQuickAdapter<*, *>, View, Int, Unit>
) {
    // This follows the same interception rule, but passes the clicked item view to the
    // interceptor.
    setOnItemClickListener { adapter, view, position ->
        if (hasIntercept && clickInterceptor?.invoke(view) == true) return@setOnItemClickListener
        onItemClickListener(adapter, view, position)
    }
}

/**
 * One interceptor is shared by all listeners made by both click helpers, and null means no
 * interception. Each call to setClickInterceptor replaces the previous one.
 */
private var clickInterceptor: Function1<View, Boolean>? = null // 定义拦截器属性

/**
 * 设置全局点击拦截器
 * @param interceptor 返回true则拦截当前点击事件
 */
fun setClickInterceptor(interceptor: ((View) -> Boolean)?) {
    clickInterceptor = interceptor
}
