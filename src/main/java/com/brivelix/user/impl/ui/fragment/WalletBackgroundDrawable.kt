/*
 * Draws a gradient shape with a half-circle left end and square right corners, tinted by view
 * state. Each draw rebuilds the gradient and path from the current bounds, so no setup call is
 * needed. A state change only invalidates, and the next draw picks the colors.
 */
package com.brivelix.user.impl.ui.fragment

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

import androidx.core.graphics.ColorUtils

internal class WalletBackgroundDrawable(private val normalColors: IntArray) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    override fun draw(canvas: Canvas) {
        val colors = normalColors.map { color ->
            when {
                // Disabled is checked before pressed: alpha 102 of 255 is about 40% opacity, and
                // pressed mixes in 10% black.
                !state.contains(android.R.attr.state_enabled) -> ColorUtils.setAlphaComponent(color, 102)
                state.contains(android.R.attr.state_pressed) -> ColorUtils.blendARGB(color, Color.BLACK, 0.1f)
                else -> color
            }
        }.toIntArray()
        // Gradient points are given on a 96 by 32 grid and then scaled; for example, 192x64 bounds
        // give a scale of 2, so the start x is left + 72.73.
        val scaleX = bounds.width() / 96f
        val scaleY = bounds.height() / 32f
        paint.shader = LinearGradient(
            bounds.left + 36.3636f * scaleX,
            bounds.top + 8.42105f * scaleY,
            bounds.left + 51.42f * scaleX,
            bounds.top + 39.1559f * scaleY,
            colors,
            null,
            Shader.TileMode.CLAMP,
        )
        val radius = bounds.height() / 2f
        path.reset()
        // Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the left corners
        // round, and a radius of half the height makes a semicircle.
        path.addRoundRect(
            RectF(bounds),
            floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius),
            Path.Direction.CW,
        )
        canvas.drawPath(path, paint)
    }

    override fun onStateChange(state: IntArray): Boolean {
        invalidateSelf()
        return true
    }

    override fun isStateful(): Boolean = true

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Android")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
