package com.brivelix.community.impl.support

import android.content.Context
import android.content.res.Resources

/** dp to px with the device density, rounded toward zero. */
fun Int.getDp(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun Float.getDp(): Float = this * Resources.getSystem().displayMetrics.density

@JvmName("dpToPx")
fun getDp(dp: Int): Int = dp.getDp()

fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
