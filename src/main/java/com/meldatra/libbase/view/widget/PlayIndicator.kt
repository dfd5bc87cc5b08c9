/*
 * Draws a row of rounded vertical bars standing on the view's bottom edge, either moving as a wave
 * or frozen at heights that fall from left to right. A repeating ValueAnimator sweeps a phase from
 * 0 to 2π, stores it and invalidates; onDraw then shifts that phase for each bar. Bar spacing is
 * worked out from the current width in onSizeChanged and again whenever the bar width, border
 * spacing or bar count changes. The animation starts on attach while playing is true and is
 * cancelled on detach or when playing is set to false.
 */
package com.meldatra.libbase.view.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.PI
import kotlin.math.sin
import app.util.DensityUtil

class PlayIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    /**
     * The setter takes dp and stores pixels, while the getter returns pixels, so a value read back
     * must not be passed in again.
     */
    var barWidth = DensityUtil.dpToPx(2f)
        set(value) {
            field = DensityUtil.dpToPx(value)
            updateBarSpacing()
            invalidate()
        }
    private var cornerRadius = DensityUtil.dpToPx(1f)
    /**
     * Same dp-in, pixels-out setter as barWidth.
     */
    var borderSpacing: Float = DensityUtil.dpToPx(2).toFloat()
        set(value) {
            field = DensityUtil.dpToPx(value)
            updateBarSpacing()
            invalidate()
        }
    /**
     * Values of zero or below are ignored, which keeps the division by barCount in
     * drawAnimatedBars from dividing by zero.
     */
    var barCount = 3
        set(value) {
            if (value > 0) {
                field = value
                updateBarSpacing()
                invalidate()
            }
        }
    /**
     * Gap between neighbouring bars in pixels, derived in updateBarSpacing; it stays 0 until the
     * view has a width.
     */
    private var barSpacing = 0f

    /**
     * Tallest and shortest bar heights as fractions of the view height.
     */
    private var maxScale = 0.9f
    private var minScale = 0.25f

    private var animatedPhase = 0f
    /**
     * One full wave cycle takes 1600 ms; the linear interpolator keeps the phase moving at a
     * steady rate.
     */
    private val animator = ValueAnimator.ofFloat(0f, 2f * PI.toFloat()).apply {
        duration = 1600
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            animatedPhase = it.animatedValue as Float
            invalidate()
        }
    }

    /**
     * The initial true never runs this setter, so onAttachedToWindow is what first starts the
     * animation.
     */
    var playing: Boolean = true
        set(value) {
            field = value
            if (value) startAnimation() else stopAnimation()
        }

    private fun updateBarSpacing() {
        // Before layout the width is 0, and onSizeChanged calls this again once a real size
        // exists.
        if (width == 0) return
        val availableWidth = width - 2 * borderSpacing
        val totalBarWidth = barCount * barWidth
        // Example: width 40, borderSpacing 4, three bars of 4 give (32 - 12) / 2 = 10 px gaps. If
        // the bars are wider than the space, the clamp below makes the gaps 0 and the bars run
        // past the right border.
        barSpacing = if (barCount > 1) {
            (availableWidth - totalBarWidth) / (barCount - 1)
        } else 0f
        barSpacing = barSpacing.coerceAtLeast(0f)
    }

    private fun drawBar(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        canvas.drawRoundRect(
            RectF(left, top, right, bottom), cornerRadius, cornerRadius, paint
        )
    }

    private fun drawStaticBars(canvas: Canvas) {
        val baseY = height.toFloat()
        var x = borderSpacing
        for (i in 0 until barCount) {
            // Heights fall linearly from maxScale to minScale; three bars give 0.9, 0.575 and
            // 0.25.
            val progress = if (barCount == 1) maxScale else maxScale - (maxScale - minScale) * (i.toFloat() / (barCount - 1))
            val top = baseY - height * progress
            drawBar(canvas, x, top, x + barWidth, baseY)
            x += barWidth + barSpacing
        }
    }

    private fun drawAnimatedBars(canvas: Canvas) {
        val baseY = height.toFloat()
        var x = borderSpacing
        // Spreads the bars evenly over one cycle; three bars are 2π/3 apart, so the wave appears
        // to travel left to right.
        val phaseStep = (2f * PI / barCount).toFloat()
        for (i in 0 until barCount) {
            // Maps sine from [-1, 1] to [0, 1]. At phase 0, bar 0 gets progress 0.5 and so scale
            // 0.575.
            val progress = (sin((animatedPhase - i * phaseStep).toDouble()) + 1) / 2
            val scale = minScale + (maxScale - minScale) * progress.toFloat()
            val top = baseY - height * scale
            drawBar(canvas, x, top, x + barWidth, baseY)
            x += barWidth + barSpacing
        }
    }

    private fun startAnimation() {
        // Without this check a second start would restart the phase from 0 and make the wave jump.
        if (!animator.isRunning) animator.start()
    }

    private fun stopAnimation() {
        animator.cancel()
        // Redraws so onDraw can switch to the static bars once playing is false.
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (playing) startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the animator is cancelled; playing keeps its value, so attaching the view again
        // resumes the wave.
        stopAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!playing) {
            drawStaticBars(canvas)
        } else {
            drawAnimatedBars(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBarSpacing()
    }

    /**
     * Sets the length of one full wave cycle in milliseconds.
     */
    fun setAnimationDuration(duration: Long) {
        animator.duration = duration
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }
}
