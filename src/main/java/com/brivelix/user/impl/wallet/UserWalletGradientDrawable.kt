/*
 * Paints a rounded wallet button background that reacts to the enabled, pressed and selected
 * states. The option flag fixes the corner radius, colors and gradient axis. Option drawables get
 * a gradient fill only while selected and never get an outline; the others always get a gradient
 * fill plus a gradient outline. State and bounds changes both run updateGradient, which caches the
 * color and shaders that draw reads along with the alpha from setAlpha.
 */
package com.brivelix.user.impl.wallet

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import com.brivelix.user.impl.R
import kotlin.math.roundToInt

class UserWalletGradientDrawable(
    context: Context,
    private val option: Boolean
) : Drawable() {
    private val density = context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val radius = if (option) 8f * density else 200f * density
    private val strokeWidth = 1.2823529f * density
    private val overlay = PorterDuffXfermode(PorterDuff.Mode.OVERLAY)
    private val startColor = context.getColor(
        if (option) {
            R.color.user_wallet_option_selected_start
        } else {
            R.color.user_wallet_action_start
        }
    )
    private val endColor = context.getColor(
        if (option) {
            R.color.user_wallet_option_selected_end
        } else {
            R.color.user_wallet_action_end
        }
    )
    private val surfaceColor = context.getColor(R.color.user_wallet_option_surface)
    private val strokeStart = context.getColor(R.color.user_wallet_action_outline)
    private val strokeEnd = context.getColor(R.color.user_wallet_action_outline_end)
    private var fill: Shader? = null
    private var stroke: Shader? = null
    private var solid = surfaceColor
    private var drawableAlpha = 255

    /**
     * Rebuilds the shaders for the new state and always reports a change, so every state change
     * redraws.
     */
    override fun onStateChange(state: IntArray): Boolean {
        updateGradient()
        invalidateSelf()
        return true
    }

    override fun onBoundsChange(bounds: Rect) {
        // draw uses this copy for its shapes, and the shaders are rebuilt because their endpoints
        // depend on the size.
        rect.set(bounds)
        updateGradient()
    }

    private fun updateGradient() {
        // Zero width or height would divide by zero in gradient, so the cached shaders stay until
        // a usable size arrives.
        if (bounds.width() <= 0 || bounds.height() <= 0) return
        val enabled = state.contains(android.R.attr.state_enabled)
        val pressed = enabled && state.contains(android.R.attr.state_pressed)
        val selected = state.contains(android.R.attr.state_selected)
        solid = backgroundColor(enabled, pressed, surfaceColor)
        // Unselected option drawables get no shader, so draw falls back to the state-adjusted
        // surface color.
        fill = if (option && !selected) {
            null
        } else {
            gradient(
                backgroundColor(enabled, pressed, startColor),
                backgroundColor(enabled, pressed, endColor)
            )
        }
        stroke = if (!option) gradient(strokeStart, strokeEnd) else null
    }

    /**
     * Disabled keeps the RGB and sets alpha to 102 of 255; pressed scales each channel to 90% and,
     * through Color.rgb, makes it opaque, e.g. red 200 becomes 180.
     */
    private fun backgroundColor(enabled: Boolean, pressed: Boolean, color: Int): Int {
        if (!enabled) return Color.argb(102, Color.red(color), Color.green(color), Color.blue(color))
        if (pressed) {
            return Color.rgb(
                (Color.red(color) * 0.90f).roundToInt(),
                (Color.green(color) * 0.90f).roundToInt(),
                (Color.blue(color) * 0.90f).roundToInt()
            )
        }
        return color
    }

    // Maps a gradient axis given in unit-square coordinates onto the current bounds.
    private fun gradient(startColor: Int, endColor: Int): LinearGradient {
        // The gradient fraction at unit coordinates (u, v) works out to axisX*u + axisY*v + skewX,
        // because length is the squared length of the scaled axis. For option that gives -0.068 at
        // top-left and 1.131 at bottom-right, both clamped; otherwise it runs from 0 at the left
        // to 1.0 at bottom-right.
        val axisX = if (option) 0.26207286f else 0.92487687f
        val axisY = if (option) 0.93702346f else 0.075123124f
        val skewX = if (option) -0.06805987f else 0f
        val scaledX = axisX / bounds.width()
        val scaledY = axisY / bounds.height()
        val length = scaledX * scaledX + scaledY * scaledY
        return LinearGradient(
            bounds.left - skewX * scaledX / length,
            bounds.top - skewX * scaledY / length,
            bounds.left + (1f - skewX) * scaledX / length,
            bounds.top + (1f - skewX) * scaledY / length,
            startColor,
            endColor,
            Shader.TileMode.CLAMP
        )
    }

    override fun draw(canvas: Canvas) {
        if (rect.isEmpty) return
        // The outline's OVERLAY blend should mix only with this fill, so both are drawn in an
        // offscreen layer that restoreToCount then composites.
        val count = if (stroke != null) canvas.saveLayer(rect, null) else -1
        paint.style = Paint.Style.FILL
        paint.shader = fill
        // A shader supplies its own colors, so only the alpha matters here. The solid path scales
        // the color's alpha instead: disabled 102 at drawable alpha 128 gives 51.
        paint.color = if (fill == null) solid else Color.WHITE
        paint.alpha = if (fill == null) {
            Color.alpha(solid) * drawableAlpha / 255
        } else {
            drawableAlpha
        }
        canvas.drawRoundRect(rect, radius, radius, paint)
        if (stroke != null) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            paint.shader = stroke
            paint.alpha = drawableAlpha
            paint.xfermode = overlay
            // Insetting by half the stroke width keeps the whole outline inside the bounds.
            val mask = RectF(rect).apply {
                inset(strokeWidth / 2f, strokeWidth / 2f)
            }
            canvas.drawRoundRect(mask, radius, radius, paint)
            // The paint is shared with the next fill pass, which must not blend.
            paint.xfermode = null
            canvas.restoreToCount(count)
        }
    }

    override fun setAlpha(alpha: Int) {
        drawableAlpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun isStateful(): Boolean {
        return true
    }
}
