/*
 * Derives its height from the width it is measured with. setRatio stores the ratio and requests a
 * layout pass, so the next measure uses the new value.
 */
package com.brivelix.community.impl.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A FrameLayout whose height follows its width by [ratio] (height = width / ratio). */
class RatioFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private var ratio: Float = 1f

    fun setRatio(ratio: Float) {
        this.ratio = ratio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Example: a width of 1080 with ratio 1.5 gives an exact height of 720. A zero width, or a
        // ratio at or below zero, falls back to the parent's own height spec.
        if (width > 0 && ratio > 0f) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((width / ratio).toInt(), MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
