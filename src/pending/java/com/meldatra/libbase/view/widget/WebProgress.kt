package com.meldatra.libbase.view.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

/**
 * The loading bar above a web page: shown while the page loads, gone once it has finished.
 */
class WebProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal) {

    fun setColor(color: Int) {
        progressTintList = ColorStateList.valueOf(color)
    }

    fun setWebProgress(newProgress: Int) {
        progress = newProgress
        visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
