/*
 * Turns raw community detail fields into display text: a location from a city name or the province
 * prefix of a six-digit city code, a relative publish time, clock-style durations, like counts
 * shortened with 万, and a fallback nickname. The injected clock and time zone are shared by
 * relative-time math, publish-time parsing and the same-year check, so passing fixed ones makes
 * output repeatable. Null, blank or unusable input makes the optional formatters return null,
 * while the like-count and nickname formatters always return a string.
 */
package com.brivelix.community.impl.domain.community

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CommunityDetailTextFormatter(
    private val clock: CommunityClock = CommunityClock(System::currentTimeMillis),
    private val timeZone: TimeZone = TimeZone.getDefault(),
) {
    /**
     * Only a trimmed code of exactly six digits passes, and its first two digits key PROVINCES;
     * for example " 440300" becomes "44" and maps to 广东. A prefix missing from the map gives null.
     */
    fun formatProvince(cityCode: String?): String? {
        val provinceCode = cityCode
            ?.trim()
            ?.takeIf { it.length == 6 && it.all(Char::isDigit) }
            ?.take(2)
            ?: return null
        return PROVINCES[provinceCode]
    }

    /**
     * A non-blank city name always wins, and a blank or null name falls through to the province
     * lookup.
     */
    fun formatLocation(cityName: String?, cityCode: String?): String? {
        val fromName = cityName
            ?.trim()
            ?.takeIf(String::isNotEmpty)
        if (fromName != null) return fromName
        return formatProvince(cityCode)
    }

    fun formatRelativeTime(publishTime: String?): String? {
        val publishedAt = publishTime
            ?.trim()
            ?.takeIf(String::isNotEmpty)
            ?.let(::parsePublishTimeMillis)
            ?: return null
        val deltaMs = clock.currentTimeMillis() - publishedAt
        // A publish time later than the clock gives null rather than a negative count.
        if (deltaMs < 0) return null
        // Integer division truncates each bucket: 125 minutes gives 125 / 60 = 2 hours. Anything a
        // week old or older shows an absolute date instead.
        return when {
            deltaMs < MINUTE_MS -> "刚刚"
            deltaMs < HOUR_MS -> "${deltaMs / MINUTE_MS} 分钟前"
            deltaMs < DAY_MS -> "${deltaMs / HOUR_MS} 小时前"
            deltaMs < WEEK_MS -> "${deltaMs / DAY_MS} 天前"
            else -> {
                // The pattern leaves out the year when the publish time and now fall in the same
                // calendar year.
                val formatter = SimpleDateFormat(datePattern(publishedAt), Locale.CHINA)
                formatter.timeZone = timeZone
                formatter.format(Date(publishedAt))
            }
        }
    }

    /**
     * Joins whichever parts exist with " · ", and returns null only when both the location and the
     * time are null.
     */
    fun formatLocationAndTime(
        cityName: String?,
        cityCode: String?,
        publishTime: String?,
    ): String? = listOfNotNull(
        formatLocation(cityName, cityCode),
        formatRelativeTime(publishTime),
    ).takeIf(List<String>::isNotEmpty)
        ?.joinToString(" · ")

    /**
     * Null, zero and negative input give null. For example, 3725 s gives 1 h 2 min 5 s and prints
     * 01:02:05, while 125 s prints 02:05 with no hour field.
     */
    fun formatDuration(durationSeconds: Int?): String? {
        val total = durationSeconds?.takeIf { it > 0 } ?: return null
        val hours = total / 3_600
        val minutes = total % 3_600 / 60
        val seconds = total % 60
        return if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the default locale is.
            String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }

    /**
     * Null and negative counts show as 0. Exact multiples of ten thousand print whole, so 20000
     * prints 2万, and other values keep at most one decimal, so 15360 becomes 1.536 and prints
     * 1.5万.
     */
    fun formatLikeCount(likeCount: Long?): String {
        val count = likeCount?.coerceAtLeast(0) ?: 0L
        return when {
            count < TEN_THOUSAND -> count.toString()
            count % TEN_THOUSAND == 0L -> "${count / TEN_THOUSAND}万"
            else -> {
                val value = count / 10_000.0
                "${DecimalFormat("0.#").format(value)}万"
            }
        }
    }

    fun formatNickname(nickname: String?): String = nickname
        ?.trim()
        ?.takeIf(String::isNotEmpty)
        ?: DEFAULT_NICKNAME

    // Accepts epoch seconds/millis or a local date-time string.
    private fun parsePublishTimeMillis(value: String): Long? {
        // Positive numbers up to SECOND_TIMESTAMP_MAX (ten digits) are read as seconds and scaled,
        // so 1_700_000_000 becomes 1_700_000_000_000. Longer numbers are kept as milliseconds, and
        // zero or negative numbers fall through to date parsing.
        value.toLongOrNull()?.takeIf { it > 0 }?.let { numeric ->
            return if (numeric <= SECOND_TIMESTAMP_MAX) numeric * 1_000L else numeric
        }
        val formatter = SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA)
        // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over, and any parse failure becomes null.
        formatter.isLenient = false
        formatter.timeZone = timeZone
        return runCatching { formatter.parse(value)?.time }.getOrNull()
    }

    private fun datePattern(publishedAt: Long): String =
        if (yearOf(publishedAt) == yearOf(clock.currentTimeMillis())) {
            SAME_YEAR_DATE_PATTERN
        } else {
            CROSS_YEAR_DATE_PATTERN
        }

    /**
     * The year is read in the configured time zone, so near midnight on New Year the result
     * depends on that zone.
     */
    private fun yearOf(timeMillis: Long): Int =
        Calendar.getInstance(timeZone)
            .apply { this.timeInMillis = timeMillis }
            .get(Calendar.YEAR)

    companion object {
        const val DEFAULT_NICKNAME = "悦龄用户"
        private const val TEN_THOUSAND = 10_000L
        private const val MINUTE_MS = 60_000L
        private const val HOUR_MS = 60 * MINUTE_MS
        private const val DAY_MS = 24 * HOUR_MS
        private const val WEEK_MS = 7 * DAY_MS
        private const val SECOND_TIMESTAMP_MAX = 9_999_999_999L
        private const val DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"
        private const val SAME_YEAR_DATE_PATTERN = "MM-dd"
        private const val CROSS_YEAR_DATE_PATTERN = "yyyy-MM-dd"

        // Keyed by the first two digits of a six-digit city code.
        val PROVINCES: Map<String, String> = mapOf(
            "11" to "北京",
            "12" to "天津",
            "13" to "河北",
            "14" to "山西",
            "15" to "内蒙古",
            "21" to "辽宁",
            "22" to "吉林",
            "23" to "黑龙江",
            "31" to "上海",
            "32" to "江苏",
            "33" to "浙江",
            "34" to "安徽",
            "35" to "福建",
            "36" to "江西",
            "37" to "山东",
            "41" to "河南",
            "42" to "湖北",
            "43" to "湖南",
            "44" to "广东",
            "45" to "广西",
            "46" to "海南",
            "50" to "重庆",
            "51" to "四川",
            "52" to "贵州",
            "53" to "云南",
            "54" to "西藏",
            "61" to "陕西",
            "62" to "甘肃",
            "63" to "青海",
            "64" to "宁夏",
            "65" to "新疆",
            "71" to "台湾",
            "81" to "香港",
            "82" to "澳门",
        )
    }
}
