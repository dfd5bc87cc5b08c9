/*
 * Image view that scales its drawable to cover the content area and keeps the top edge in view,
 * cropping the bottom and trimming both sides evenly. The matrix is recomputed whenever either
 * input changes: a new drawable through setImageDrawable or a new size through onSizeChanged. It
 * only takes effect because the scale type is MATRIX.
 */
package com.brivelix.community.impl.comm.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import com.google.android.material.imageview.ShapeableImageView
import kotlin.math.roundToInt

class CommunityTopCropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShapeableImageView(context, attrs, defStyleAttr) {

    private val topCropMatrix = Matrix()

    init {
        scaleType = ImageView.ScaleType.MATRIX
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        updateTopCropMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateTopCropMatrix()
    }

    // Scales the drawable to fill the view, centred horizontally and aligned to the top.
    private fun updateTopCropMatrix() {
        val drawable = drawable ?: return
        val drawableWidth = drawable.intrinsicWidth
        val drawableHeight = drawable.intrinsicHeight
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        if (drawableWidth <= 0 || drawableHeight <= 0 || contentWidth <= 0 || contentHeight <= 0) {
            return
        }

        // The larger ratio makes the drawable cover both dimensions. For a 300x200 content area
        // and a 600x300 drawable, the ratios are 0.5 and 0.667, so the scale is 0.667, the scaled
        // width is 400 and translateX is (300 - 400) / 2 = -50.
        val scale = maxOf(
            contentWidth.toFloat() / drawableWidth,
            contentHeight.toFloat() / drawableHeight
        )
        val translateX = ((contentWidth - drawableWidth * scale) * 0.5f).roundToInt().toFloat()

        topCropMatrix.setScale(scale, scale)
        topCropMatrix.postTranslate(translateX, 0f)
        imageMatrix = topCropMatrix
    }
}
