/*
 * Gson model of the reward configuration. allowsNewOrder checks that the settings are complete and
 * consistent before a new order may start.
 */
package com.brivelix.content.detail.impl.shortvideo.reward

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class ShortVideoRewardConfigResp(
    @SerializedName("redPacketEntryEnabled") val entryEnabled: Boolean?,
    @SerializedName("rewardThresholdType") val thresholdType: Int?,
    @SerializedName("effectiveWatchSeconds") val watchSeconds: Int?,
    @SerializedName("singleVideoRewardMinAmount") val minAmountYuan: BigDecimal?,
    @SerializedName("singleVideoRewardMaxAmount") val maxAmountYuan: BigDecimal?,
    @SerializedName("dailyUserCountLimit") val dailyLimit: Int?,
    @SerializedName("duplicateReceivePeriodDays") val duplicateDays: Int?
) {
    fun allowsNewOrder(): Boolean {
        val min = minAmountYuan ?: return false
        val max = maxAmountYuan ?: return false
        // Type 1 needs no watch time, type 2 needs positive effectiveWatchSeconds, and any other
        // or missing type fails.
        val thresholdOk = when (thresholdType) {
            1 -> true
            2 -> (watchSeconds ?: 0) > 0
            else -> false
        }
        // For example, min 0.10 with max 1.50 passes, while min 0.005 (scale 3), max below min or
        // a missing limit fails.
        return entryEnabled == true &&
            thresholdOk &&
            (dailyLimit ?: 0) > 0 &&
            (duplicateDays ?: 0) > 0 &&
            min.signum() > 0 &&
            max >= min &&
            min.stripTrailingZeros().scale() <= 2 &&
            max.stripTrailingZeros().scale() <= 2
    }
}
