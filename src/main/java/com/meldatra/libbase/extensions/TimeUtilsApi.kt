/*
 * Reuses SimpleDateFormat objects per thread and pattern, and formats millisecond times with them.
 */
package com.meldatra.libbase.extensions

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Date formatting with one cached format per pattern and thread. */
object TimeUtils {
    /**
     * SimpleDateFormat is not thread-safe, so each thread keeps its own map.
     */
    private val formats = ThreadLocal.withInitial { HashMap<String, SimpleDateFormat>() }

    fun getSafeDateFormat(pattern: String): DateFormat =
        formats.get().getOrPut(pattern) { SimpleDateFormat(pattern, Locale.getDefault()) }

    fun millis2String(millis: Long, format: DateFormat): String = format.format(Date(millis))
}
