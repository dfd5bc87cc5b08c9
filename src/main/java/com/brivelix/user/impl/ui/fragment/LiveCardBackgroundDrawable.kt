/*
 * Draws a rounded-rectangle card filled with a three-stop radial gradient whose shape was set for
 * a 353 by 226 design and is rescaled to the current bounds on every draw. The gradient starts as
 * a unit circle at the origin, and a local matrix stretches, skews and moves it onto the card.
 */
package com.brivelix.user.impl.ui.fragment

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * 绘制设计稿中的“我的直播”背景氛围层。
 *
 * 径向渐变按设计稿原始尺寸换算到当前边界，并裁成圆角矩形。
 */
internal class LiveCardBackgroundDrawable(
    private val colors: IntArray,
    private val radius: Float
) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(canvas: Canvas) {
        // The constants are Float, so this division is floating-point: a width of 176 gives about
        // 0.4986 rather than an integer 0.
        val widthScale = bounds.width() / LIVE_CARD_ORIGINAL_WIDTH
        val heightScale = bounds.height() / LIVE_CARD_ORIGINAL_HEIGHT
        // There are three stop positions, so colors must hold exactly three entries or the
        // constructor throws.
        val gradient = RadialGradient(
            0f,
            0f,
            1f,
            colors,
            floatArrayOf(0f, 0.243327f, 0.998976f),
            Shader.TileMode.CLAMP
        )
        val matrix = Matrix().apply {
            // The values are row-major. The first row builds x from the unit circle and the second
            // builds y. bounds.left and bounds.top are added so the shape follows the drawable's
            // position. At a width of 706 the scale is 2, so each factor in the x row doubles.
            setValues(
                floatArrayOf(
                    359.183f * widthScale,
                    -355.052f * widthScale,
                    bounds.left + 6.74521f * widthScale,
                    227.314f * heightScale,
                    3065.58f * heightScale,
                    bounds.top + 24.9651f * heightScale,
                    0f,
                    0f,
                    1f
                )
            )
        }
        gradient.setLocalMatrix(matrix)
        paint.shader = gradient
        canvas.drawRoundRect(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            bounds.right.toFloat(),
            bounds.bottom.toFloat(),
            radius,
            radius,
            paint
        )
    }

    override fun getOutline(outline: Outline) {
        // This uses the same radius as draw, so shadows and clipping match the painted corners.
        outline.setRoundRect(bounds, radius)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private companion object {
        // 设计稿中卡片的原始尺寸
        private const val LIVE_CARD_ORIGINAL_WIDTH = 353f
        private const val LIVE_CARD_ORIGINAL_HEIGHT = 226f
    }
}
