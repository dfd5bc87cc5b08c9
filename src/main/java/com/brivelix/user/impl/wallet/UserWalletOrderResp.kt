/*
 * Gson maps this withdrawal order, with helpers that classify its status string, plus a page of
 * orders with a total.
 */
package com.brivelix.user.impl.wallet

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class UserWalletOrderResp(
    @SerializedName("withdrawalNo") val withdrawalNo: String? = null,
    @SerializedName("userId") val userId: Long? = null,
    @SerializedName("channel") val channel: String? = null,
    @SerializedName("amountCent") val amountCent: BigDecimal? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("createTime") val createTime: String? = null,
) {
    /**
     * Only SUCCESS and FAIL are terminal, so a null status makes both this and isProcessing return
     * false.
     */
    fun isTerminal(): Boolean = status == "SUCCESS" || status == "FAIL"

    // PENDING counts as in progress only on the DAJING channel
    fun isProcessing(): Boolean =
        status in setOf("CREATED", "APPROVED", "PROCESSING") || (status == "PENDING" && channel == "DAJING")

    /**
     * This page carries only total and list, with no page or size counters.
     */
    data class Page(
        @SerializedName("total") val total: Long? = null,
        @SerializedName("list") val list: List<UserWalletOrderResp>? = null,
    )
}
