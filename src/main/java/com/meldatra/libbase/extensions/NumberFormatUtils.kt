/*
 * Formats numbers with one lazily created ICU DecimalFormat that uses at most two fraction digits
 * and US symbols; for example 1536L.formatScaled(1024.0) gives "1.5".
 */
package com.meldatra.libbase.extensions

import android.icu.text.DecimalFormat
import android.icu.text.DecimalFormatSymbols
import java.util.Locale

private val decimalFormat by lazy {
    createDecimalFormat()
}

fun createDecimalFormat() = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))

fun Long.formatScaled(scale: Double): String = getDecimalFormat().format(this / scale)

@JvmName("sharedDecimalFormat")
fun getDecimalFormat(): DecimalFormat =
    decimalFormat
