/*
 * Starts from the system status_bar_height dimension, then takes the top window inset whenever
 * insets are applied, and always measures to exactly that height.
 */
package com.brivelix.common.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.WindowInsets
import com.brivelix.common.R

/** An empty view as tall as the status bar, so content below it clears the bar. */
class CommonStatusBarSpacerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.commonStatusBarSpacerViewStyle,
) : View(context, attrs, defStyleAttr) {

    private var statusBarHeight = defaultStatusBarHeight()

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    private fun defaultStatusBarHeight(): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Without that resource the height is 0 until insets arrive.
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val top = insets.systemWindowInsetTop
        // Layout is requested only when the inset differs, so repeated equal insets cause no
        // relayout.
        if (top != statusBarHeight) {
            statusBarHeight = top
            requestLayout()
        }
        return super.onApplyWindowInsets(insets)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height ignores the parent's spec and padding; width follows the spec as usual.
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), statusBarHeight)
    }
}
