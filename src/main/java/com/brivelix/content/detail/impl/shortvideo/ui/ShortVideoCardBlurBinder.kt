/*
 * Puts a blurred snapshot of a video surface into an ImageView clipped to rounded corners. Each
 * render call first records the session and the foreground flag. In the foreground, it then asks
 * PixelCopy to copy the SurfaceView into a bitmap the size of the host view, with the result
 * delivered on the main looper. The callback compares the recorded fields with those captured by
 * its own call before showing the bitmap.
 */
package com.brivelix.content.detail.impl.shortvideo.ui

import android.graphics.Bitmap
import android.graphics.Outline
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

/**
 * Shows a blurred copy of the playing video's frame behind a card. A frame is copied from the
 * surface while the card is in the foreground; a copy that finishes after the player session
 * changed, or after the card left the foreground, is dropped.
 */
internal class ShortVideoCardBlurBinder(
    private val target: ImageView,
    private val host: View,
    private val radius: Float = DEFAULT_RADIUS,
    private val cornerRadius: Float = DEFAULT_CORNER_RADIUS,
) {
    private val handler = Handler(Looper.getMainLooper())
    private var sessionId: Long? = null
    private var foreground = false
    private var released = false

    init {
        target.clipToOutline = true
        target.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The corner radius is capped at half the height. For example, 12 on a view 20 px
                // tall becomes 10, so short views get round ends.
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius.coerceAtMost(view.height / 2f))
            }
        }
        // Below Android 12 no render effect is set, so the copied frame shows unblurred but is
        // still clipped to the rounded outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            target.setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP))
        }
    }

    fun render(source: SurfaceView?, sessionId: Long, foreground: Boolean) {
        if (released) return
        // Clearing the image below happens only when the session or foreground state actually
        // changed.
        val changed = this.sessionId != sessionId || this.foreground != foreground
        this.sessionId = sessionId
        this.foreground = foreground
        if (!foreground || source == null) {
            if (changed) target.setImageDrawable(null)
            return
        }
        // A host that has not been laid out has zero size, so nothing is copied until it is
        // measured.
        val width = host.width.takeIf { it > 0 } ?: return
        val height = host.height.takeIf { it > 0 } ?: return
        if (source.holder.surface?.isValid != true) return
        // The bitmap matches the host's size, and PixelCopy scales the surface content into it.
        val frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        runCatching {
            // The callback compares this call's captured sessionId with the latest fields, so a
            // copy finishing after another session or a move to the background is discarded.
            PixelCopy.request(source, frame, { result ->
                if (!released && result == PixelCopy.SUCCESS && this.sessionId == sessionId && this.foreground) {
                    target.setImageBitmap(frame)
                }
            }, handler)
        }
    }

    fun release() {
        released = true
        target.setImageDrawable(null)
    }

    private companion object {
        const val DEFAULT_RADIUS = 24f
        const val DEFAULT_CORNER_RADIUS = 12f
    }
}
