/*
 * Sizes an image view from its width and an aspect ratio. The ratio comes from setSourceSize when
 * both dimensions are positive, and otherwise from the drawable's intrinsic size. onMeasure
 * derives the height and caps it by maxContentHeightPx and any AT_MOST bound. onSizeChanged and
 * setImageDrawable then rebuild a matrix that scales the image to cover the content box and pins
 * it to the top.
 */
package com.brivelix.community.impl.comm.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import com.google.android.material.imageview.ShapeableImageView

import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

/**
 * 保持原始宽高比，宽度铺满父容器；高度由图片比例推导并受上限裁剪。
 * 裁剪时始终保留图片顶部。
 */
internal class AdaptiveHeightImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ShapeableImageView(context, attrs, defStyleAttr) {
    private var explicitAspectRatio: Float? = null
    private val topCropMatrix = Matrix()

    /**
     * Int.MAX_VALUE leaves the height uncapped.
     */
    var maxContentHeightPx: Int = Int.MAX_VALUE
        set(value) { field = value; requestLayout() }

    init {
        // MATRIX is required so the imageMatrix set in updateTopCropMatrix takes effect.
        scaleType = ScaleType.MATRIX
    }

    fun setSourceSize(width: Int?, height: Int?) {
        val w = width?.takeIf { it > 0 }
        val h = height?.takeIf { it > 0 }
        explicitAspectRatio = if (w != null && h != null) w.toFloat() / h else null
        requestLayout()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // With an explicit ratio, a new drawable cannot change the measured size, so only the
        // matrix needs refreshing.
        if (explicitAspectRatio == null) requestLayout()
        updateTopCropMatrix()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val ratio = resolveAspectRatio()
        if (widthMode == MeasureSpec.UNSPECIFIED || widthSize <= 0 || ratio == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // Example: width 1080 and ratio 0.75 give a natural height of 1440, and a 900 cap reduces
        // the height to 900. Under EXACTLY the parent's height is used and the cap is ignored.
        val naturalHeight = (widthSize / ratio).roundToInt().coerceAtLeast(1)
        val finalHeight = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> naturalHeight.coerceAtMost(maxContentHeightPx).coerceAtMost(heightSize)
            else -> naturalHeight.coerceAtMost(maxContentHeightPx)
        }
        setMeasuredDimension(widthSize, finalHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateTopCropMatrix()
    }

    private fun resolveAspectRatio(): Float? {
        explicitAspectRatio?.takeIf { it > 0f }?.let { return it }
        val drawable = drawable ?: return null
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        return if (width > 0 && height > 0) width.toFloat() / height.toFloat() else null
    }

    private fun updateTopCropMatrix() {
        val drawable = drawable ?: return
        val imageWidth = drawable.intrinsicWidth
        val imageHeight = drawable.intrinsicHeight
        val viewWidth = width - paddingLeft - paddingRight
        val viewHeight = height - paddingTop - paddingBottom
        if (imageWidth <= 0 || imageHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) return

        // Taking the larger scale makes the image cover both dimensions. A 500x1000 image in a
        // 1000x800 box scales by 2 to 1000x2000 with dx 0. With no vertical translation, the 1200
        // pixels below the box are cut off.
        val scale = max(
            viewWidth.toFloat() / imageWidth.toFloat(),
            viewHeight.toFloat() / imageHeight.toFloat(),
        )
        val dx = (viewWidth - imageWidth * scale) * 0.5f
        // dx is rounded to whole pixels so the centred image is not drawn at a fractional offset.
        val roundedDx = dx.roundToInt().toFloat()
        topCropMatrix.setScale(scale, scale)
        topCropMatrix.postTranslate(roundedDx, 0f)
        imageMatrix = topCropMatrix
    }
}
