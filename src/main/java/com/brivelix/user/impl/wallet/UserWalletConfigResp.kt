/*
 * Models the income wallet configuration response that Gson fills from JSON, splitting it into
 * nested switch, cashout and agreement groups. Every property is nullable with a null default, so
 * a key missing from the payload stays null and callers must handle that.
 */
package com.brivelix.user.impl.wallet

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * 收入钱包配置接口响应
 */
data class UserWalletConfigResp(
    @SerializedName("switchesConfig")
    val switchesConfig: Switches? = null,

    @SerializedName("cashoutConfig")
    val cashoutConfig: Cashout? = null,

    @SerializedName("agreementConfig")
    val agreementConfig: Agreement? = null
) {
    data class Switches(
        @SerializedName("withdrawTabOn")
        val withdrawTabOn: Boolean? = null
    )

    /**
     * Both the withdrawAmounts list and each of its entries may be null. The limits are held as
     * BigDecimal, so amounts are not rounded through floating point.
     */
    data class Cashout(
        @SerializedName("payChannelType")
        val payChannelType: String? = null,

        @SerializedName("withdrawAmounts")
        val withdrawAmounts: List<BigDecimal?>? = null,

        @SerializedName("singleMin")
        val singleMin: BigDecimal? = null,

        @SerializedName("singleMax")
        val singleMax: BigDecimal? = null,

        @SerializedName("dailyMax")
        val dailyMax: BigDecimal? = null,

        @SerializedName("dailyCountLimit")
        val dailyCountLimit: Int? = null
    )

    data class Agreement(
        @SerializedName("currentVersion")
        val currentVersion: String? = null
    )

    data class Intercept(
        @SerializedName("enabled")
        val enabled: Boolean? = null,

        @SerializedName("title")
        val title: String? = null,

        @SerializedName("content")
        val content: String? = null,

        @SerializedName("buttonText")
        val buttonText: String? = null
    )

}
