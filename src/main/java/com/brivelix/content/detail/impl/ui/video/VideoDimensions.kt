package com.brivelix.content.detail.impl.ui.video

import android.content.Context
import kotlin.math.roundToInt

/** dp to whole pixels at this context's density. */
internal fun Context.dp(value: Int): Int = (value * resources.displayMetrics.density).roundToInt()
