package app.util

import android.content.res.Resources

/**
 * dp and px conversions with the system display density; results are rounded to the nearest pixel.
 */
object DensityUtil {
    private val density: Float
        get() = Resources.getSystem().displayMetrics.density

    fun dp2px(dp: Int): Int = dp2px(dp.toFloat())

    fun dp2px(dp: Float): Int = (dp * density + 0.5f).toInt()

    fun dp(dp: Int): Int = dp2px(dp)

    fun dp2pxInt(dp: Int): Int = dp2px(dp)

    fun dpToPx(dp: Float): Int = dp2px(dp)

    fun px2dp(px: Int): Int = (px / density + 0.5f).toInt()
}
