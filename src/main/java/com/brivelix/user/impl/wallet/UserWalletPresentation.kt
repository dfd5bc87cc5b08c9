/*
 * Turns wallet values into display text and string resource ids. Cent amounts become two-decimal
 * strings, order statuses and income sources become resource ids, and times become
 * minute-precision text in Shanghai time. orderTime accepts epoch milliseconds or a "yyyy-MM-dd
 * HH:mm:ss" string and sends both through incomeTime, so every time shares one output format.
 * Missing or unparsable input gives "--".
 */
package com.brivelix.user.impl.wallet

import com.brivelix.user.impl.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal object UserWalletPresentation {

    /**
     * Divides by 100 and truncates toward zero, e.g. 12345.9 cents gives "123.45".
     */
    fun balance(cent: BigDecimal?): String =
        cent?.movePointLeft(2)
            ?.setScale(2, RoundingMode.DOWN)
            ?.toPlainString()
            ?: "--"

    /**
     * Exact matches are checked first, so SUCCESS or FAIL wins even when isProcessing() would also
     * hold.
     */
    fun status(order: UserWalletOrderResp): Int =
        when {
            order.status == "SUCCESS" -> R.string.user_wallet_state_success
            order.status == "FAIL" -> R.string.user_wallet_state_fail
            order.isProcessing() -> R.string.user_wallet_state_processing
            else -> R.string.user_wallet_state_unknown
        }

    /**
     * Null or unlisted channels give null, so the caller chooses what to show.
     */
    fun source(record: UserWalletIncomeResp): Int? =
        when (record.sourceChannel) {
            "SETTLEMENT" -> R.string.user_wallet_source_settlement
            "WITHDRAW_DEDUCT" -> R.string.user_wallet_source_deduct
            "VIDEO_RED_PACKET" -> R.string.user_wallet_source_red_packet
            "WITHDRAW_RETURN" -> R.string.user_wallet_source_return
            "ADJUST" -> R.string.user_wallet_source_adjust
            else -> null
        }

    fun incomeTime(milliseconds: Long?): String {
        // Zero and negative timestamps count as missing.
        if (milliseconds == null || milliseconds <= 0L) return "--"
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).apply {
            // A fixed zone keeps output independent of the device zone.
            timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        }.format(Date(milliseconds))
    }

    fun orderTime(time: String?): String {
        if (time.isNullOrBlank()) return "--"
        // A numeric string is read as epoch milliseconds; "0" ends as "--" through incomeTime.
        time.toLongOrNull()?.let { return incomeTime(it) }
        // runCatching turns a parse failure into "--"; parsed seconds are dropped on output.
        return runCatching {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).apply {
                // Strict parsing rejects out-of-range fields such as month 13 instead of rolling
                // them over.
                isLenient = false
                timeZone = TimeZone.getTimeZone("Asia/Shanghai")
            }.parse(time)?.let { incomeTime(it.time) } ?: "--"
        }.getOrDefault("--")
    }
}
