/*
 * Gson-mapped server reply for a short-video reward claim order, with the reward amount in cents
 * kept as a BigDecimal. isValidFor accepts the reply only when it matches the expected video and
 * order number and carries a positive watch time, amount and timestamps. It also requires one of
 * three accepted statuses.
 */
package com.brivelix.content.detail.impl.shortvideo.reward

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class ShortVideoRewardOrderResp(
    @SerializedName("claimOrderNo") val claimOrderNo: String?,
    @SerializedName("videoId") val videoId: Long?,
    @SerializedName("watchSeconds") val watchSeconds: Int?,
    @SerializedName("rewardAmountCent") val amountCent: BigDecimal?,
    @SerializedName("status") val status: String?,
    @SerializedName("serverTime") val serverTime: Long?,
    @SerializedName("claimableAt") val claimableAt: Long?,
    @JsonAdapter(ShortVideoRewardStatusResp.DateArrayAdapter::class)
    @SerializedName("quotaDate") val quotaDate: String?
) {
    /**
     * Yields null when the amount is missing, zero or negative, has a nonzero fraction, or does
     * not fit in a Long. For example, 150.00 gives 150, while 150.5 throws inside longValueExact
     * and becomes null.
     */
    fun exactPositiveAmountCent(): Long? = try {
        amountCent?.longValueExact()?.takeIf { it > 0L }
    } catch (e: ArithmeticException) {
        null
    }

    fun isValidFor(videoId: Long, orderNo: String?): Boolean {
        if (this.videoId != videoId) return false
        if (claimOrderNo.isNullOrBlank()) return false
        // A null orderNo skips this match, so any non-blank claim order number passes.
        if (orderNo != null && claimOrderNo != orderNo) return false
        if ((watchSeconds ?: 0) <= 0) return false
        if (exactPositiveAmountCent() == null) return false
        if ((serverTime ?: 0L) <= 0L) return false
        if ((claimableAt ?: 0L) <= 0L) return false
        return status in setOf("STARTED", "GRANT_PENDING", "GRANTED")
    }
}
