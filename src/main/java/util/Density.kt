/*
 * Kotlin shorthands for dp-to-px conversion; each one passes straight to DensityUtil.dp2px.
 */
package util

import app.util.DensityUtil

/** dp to px, as DensityUtil converts it. */
fun dp2px(dp: Int): Int = DensityUtil.dp2px(dp)

fun dp2px(dp: Float): Int = DensityUtil.dp2px(dp)

val Int.dp: Int
    get() = DensityUtil.dp2px(this)

val Float.dp: Int
    get() = DensityUtil.dp2px(this)

val Int.dpi: Int
    get() = DensityUtil.dp2px(this)

fun Float.toPx(): Int = DensityUtil.dp2px(this)

/**
 * The JvmName gives these extensions a separate Java name, because otherwise their JVM signatures
 * clash with the top-level dp2px functions.
 */
@JvmName("dp2pxOf")
fun Int.dp2px(): Int = DensityUtil.dp2px(this)

@JvmName("dp2pxOf")
fun Float.dp2px(): Int = DensityUtil.dp2px(this)
