/*
 * Gson maps these wallet income records and the page that wraps them. Every field is nullable and
 * defaults to null, so a missing JSON key gives null rather than an error.
 */
package com.brivelix.user.impl.wallet

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * One ledger entry: amounts are BigDecimal cent values, and createdAt stays a raw Long.
 */
data class UserWalletIncomeResp(
    @SerializedName("recordNo") val recordNo: String? = null,
    @SerializedName("changeType") val changeType: String? = null,
    @SerializedName("sourceChannel") val sourceChannel: String? = null,
    @SerializedName("changeAmountCent") val changeAmountCent: BigDecimal? = null,
    @SerializedName("balanceAfterCent") val balanceAfterCent: BigDecimal? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("createdAt") val createdAt: Long? = null,
) {
    /**
     * The page nests records under list with nullable counters, so callers must handle a null
     * list.
     */
    data class Page(
        @SerializedName("list") val list: List<UserWalletIncomeResp>? = null,
        @SerializedName("total") val total: Long? = null,
        @SerializedName("pages") val pages: Int? = null,
        @SerializedName("page") val page: Int? = null,
        @SerializedName("size") val size: Int? = null,
    )
}
