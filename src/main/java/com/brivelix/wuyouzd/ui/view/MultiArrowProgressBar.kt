/*
 * Draws a horizontal rounded bar with a filled part for progress and a row of small arrow
 * drawables laid over the fill. The progress and max setters clamp their values and invalidate, so
 * every change is redrawn. onDraw paints the background track, then the fill, then the arrows.
 * Arrow i is centred at the point for progress i * arrowStep, and it is skipped when it would
 * reach the end of the fill. Height defaults to 24dp, while width comes only from the parent.
 */
package com.brivelix.wuyouzd.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.brivelix.wuyouzd.R

/**
 * 多箭头进度条，进度每增加 arrowStep 显示一个箭头
 */
class MultiArrowProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 画笔
    private val backgroundPaint = Paint().apply {
        color = Color.parseColor("#14DD3315") // 背景色
        isAntiAlias = true
    }

    private val progressPaint = Paint().apply {
        color = resources.getColor(R.color.comm_red)
        isAntiAlias = true
    }

    // 控制参数
    var progress: Int = 0
        set(value) {
            // The value is clamped to the current max, so with max 100, setting 150 stores 100 and
            // setting -5 stores 0.
            field = value.coerceIn(0, max)
            invalidate()
        }

    var max: Int = 100
        set(value) {
            // Keeping max at 1 or more stops progress / max from dividing by zero. Progress is
            // then clamped again: with progress 80, setting max 50 lowers progress to 50.
            field = value.coerceAtLeast(1)
            progress = progress.coerceIn(0, field)
            invalidate()
        }

    // 箭头资源
    private var arrowDrawable: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.ic_arrow_right_small_pb)

    // 进度每增加该值显示一个箭头
    private val arrowStep = 2

    // 进度条高度比例
    private val barHeightRatio = 0.6f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 24dp in pixels, so at density 3 this is 72px.
        val desiredHeight = (24 * resources.displayMetrics.density).toInt()

        // resolveSize(0, …) gives width 0 for wrap_content, so the view needs match_parent or a
        // fixed width.
        setMeasuredDimension(
            View.resolveSize(0, widthMeasureSpec),
            View.resolveSize(desiredHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBackground(canvas)
        drawArrows(canvas)
    }

    fun drawBackground(canvas: Canvas) {
        // The track fills 60% of the height and is centred vertically. For height 72: bar 43.2,
        // top 14.4, radius 21.6, which gives fully round ends.
        val barHeight = height * barHeightRatio
        val top = (height - barHeight) / 2
        val bottom = top + barHeight
        val radius = barHeight/2

        // 绘制背景
        canvas.drawRoundRect(
            0f, top, width.toFloat(), bottom,
            radius, radius, backgroundPaint
        )

        // 绘制进度
        if (progress > 0) {
            // The fill ends at width * progress / max; for width 300, progress 50 and max 100 it
            // ends at 150.
            canvas.drawRoundRect(
                0f, top, (width * (progress.toFloat() / max)), bottom,
                radius, radius, progressPaint
            )
        }
    }

    fun drawArrows(canvas: Canvas) {
        if (progress <= 0 || arrowDrawable == null) return
        // 计算需要显示的箭头数量
        val totalArrows = (progress / arrowStep).coerceAtLeast(0)
        if (totalArrows == 0) return

        // 计算进度末尾位置
        val progressWidth = width * (progress.toFloat() / max)

        // 箭头尺寸（根据控件高度调整）
        val arrowSize = (height * 0.4f).toInt()

        // 绘制每个箭头（直线排列）
        for (i in 1..totalArrows) {
            val currentProgress = (i * arrowStep).toFloat()
            val arrowX = width * (currentProgress.toFloat() / max)

            // 如果箭头会超出进度条末尾，则不显示
            if (arrowX > progressWidth - arrowSize / 2) continue

            val left = (arrowX - arrowSize/2).toInt()
            // Arrows are centred vertically, in whole pixels.
            val top = (height - arrowSize)/2

            arrowDrawable?.let {
                it.setBounds(left, top, left + arrowSize, top + arrowSize)
                it.draw(canvas)
            }
        }
    }

    // 获取当前箭头数量
    fun getArrowCount(): Int = if (progress <= 0) 0 else (progress / arrowStep)

    // 自定义箭头资源
    fun setArrowDrawable(resId: Int) {
        // A resource that does not resolve leaves arrowDrawable null, and drawArrows then draws
        // nothing.
        arrowDrawable = ContextCompat.getDrawable(context, resId)
        invalidate()
    }

    // 自定义进度颜色
    fun setProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    // 自定义背景颜色
    fun setProgressBackgroundColor(color: Int) {
        backgroundPaint.color = color
        invalidate()
    }
}
