package com.meldatra.libbase.extensions

import android.graphics.drawable.GradientDrawable
import android.view.View

/** A rounded background: [solidColor] filled, edged 1px in [strokeColor], corners of [radius] px. */
fun View.applyShapeBackground(solidColor: Int, strokeColor: Int, radius: Int) {
    background = GradientDrawable().apply {
        setColor(solidColor)
        setStroke(1, strokeColor)
        cornerRadius = radius.toFloat()
    }
}
