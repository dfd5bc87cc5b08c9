/*
 * Adds two Long extensions. One passes the receiver and a pattern-based date format from TimeUtils
 * to TimeUtils.millis2String; the other renders a count of seconds as a clock-style duration.
 */
package com.meldatra.libbase.extensions

import com.meldatra.libbase.extensions.TimeUtils

fun Long.millis2String2(format: String = "yyyy-MM-dd HH:mm:ss"): String {
    return TimeUtils.millis2String(this, TimeUtils.getSafeDateFormat(format))
}

/**
 * 格式化时长
 */
fun Long.formatDuration(): String = if (this >= 3600) {
    // 超过1小时显示为 H:mm:ss
    val hours = this / 3600
    // For example, 3725 seconds gives 1:02:05, with the hours left unpadded; 125 seconds takes the
    // else branch and gives 02:05.
    val minutes = (this % 3600) / 60
    val seconds = this % 60
    String.format("%d:%02d:%02d", hours, minutes, seconds)
} else {
    // 少于1小时显示为 mm:ss
    val minutes = (this % 3600) / 60
    val seconds = this % 60
    String.format("%02d:%02d", minutes, seconds)
}
