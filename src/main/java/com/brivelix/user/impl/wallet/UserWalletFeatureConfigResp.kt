/*
 * Gson model of the wallet feature config response, whose only block is the cashout qualification:
 * an enable flag, a minimum withdraw amount, a daily limit, a validity in days and a list of named
 * tiers. Every property is nullable with a null default, so keys missing from the JSON stay null.
 */
package com.brivelix.user.impl.wallet

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class UserWalletFeatureConfigResp(
    @SerializedName("cashoutQualification")
    val cashoutQualification: Qualification? = null
) {
    data class Qualification(
        @SerializedName("enabled")
        val enabled: Boolean? = null,
        @SerializedName("minimumWithdrawAmount")
        val minimumWithdrawAmount: BigDecimal? = null,
        @SerializedName("qualificationTiers")
        val qualificationTiers: List<Tier>? = null,
        @SerializedName("qualificationValidityDays")
        val qualificationValidityDays: Int? = null,
        @SerializedName("dailyWithdrawLimit")
        val dailyWithdrawLimit: Int? = null
    )

    data class Tier(
        @SerializedName("qualificationName")
        val qualificationName: String? = null,
        @SerializedName("withdrawAmount")
        val withdrawAmount: BigDecimal? = null,
        @SerializedName("status")
        val status: String? = null
    )
}
