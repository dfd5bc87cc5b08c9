/*
 * Turns a raw timestamp into a short Chinese relative label: minutes, hours, yesterday, the day
 * before, or N days ago. The string overload reads epoch seconds, epoch milliseconds or one of
 * several date-time patterns, falling back to the trimmed input when nothing parses. It then
 * defers to the millisecond overload, which counts calendar days in the default time zone.
 */
package com.brivelix.community.impl.comm

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlin.ranges.coerceAtLeast

internal object CommunityTimeFormatter {
    private val inputPatterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd HH:mm",
    )

    fun format(rawTime: String?): String {
        val value = rawTime?.trim().orEmpty()
        if (value.isEmpty()) return ""
        val millis = parseMillis(value) ?: return value
        return format(millis)
    }

    fun format(timeMillis: Long, nowMillis: Long = System.currentTimeMillis()): String {
        if (timeMillis <= 0L) return ""
        // A time later than now is treated as now, so future timestamps get the one-minute label.
        val now = nowMillis.coerceAtLeast(timeMillis)
        if (isSameDay(timeMillis, now)) {
            val diff = (now - timeMillis).coerceAtLeast(0L)
            // Within the same day, 59 minutes gives the minutes label and 150 minutes gives 2
            // hours. A zero difference still reports 1 minute.
            return if (diff < TimeUnit.HOURS.toMillis(1L)) {
                "${(diff / TimeUnit.MINUTES.toMillis(1L)).coerceAtLeast(1L)}分钟前"
            } else {
                "${(diff / TimeUnit.HOURS.toMillis(1L)).coerceAtLeast(1L)}小时前"
            }
        }
        val days = daysBetween(timeMillis, now).coerceAtLeast(1L)
        return when (days) {
            1L -> "昨天"
            2L -> "前天"
            else -> "${days}天前"
        }
    }

    private fun parseMillis(raw: String): Long? {
        if (raw.all { it.isDigit() }) {
            val number = raw.toLongOrNull() ?: return null
            return when {
                number <= 0L -> null
                // Digit strings of 13 or more characters are taken as milliseconds and shorter
                // ones as seconds, so a 10-digit value is multiplied by 1000. A value too large
                // for Long gives null.
                raw.length >= 13 -> number
                else -> TimeUnit.SECONDS.toMillis(number)
            }
        }
        // The first pattern that parses decides the result.
        for (pattern in inputPatterns) {
            // DateFormat.parse(String) may stop before the end of the text, so the more specific
            // patterns must come first. Otherwise a shorter pattern would match and silently drop
            // the fraction or offset.
            try {
                // Patterns ending in XXX use the offset in the text, and the others are read in
                // the default zone. A new formatter per attempt shares no parser state between
                // calls.
                return SimpleDateFormat(pattern, Locale.US).apply {
                    timeZone = TimeZone.getDefault()
                }.parse(raw)?.time
            } catch (e: ParseException) {
                continue
            }
        }
        return null
    }

    private fun isSameDay(timeMillis: Long, nowMillis: Long): Boolean {
        val target = Calendar.getInstance().apply { time = java.util.Date(timeMillis) }
        val now = Calendar.getInstance().apply { time = java.util.Date(nowMillis) }
        return target.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
            target.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }

    private fun daysBetween(timeMillis: Long, nowMillis: Long): Long {
        val start = startOfDay(timeMillis)
        val end = startOfDay(nowMillis)
        // The 12-hour bias rounds the midnight-to-midnight difference to whole days, so a 23- or
        // 25-hour day around a clock change still counts as 1.
        return (end - start + TimeUnit.HOURS.toMillis(12L)) / TimeUnit.DAYS.toMillis(1L)
    }

    private fun startOfDay(timeMillis: Long): Long {
        return Calendar.getInstance().apply {
            time = java.util.Date(timeMillis)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }
}
