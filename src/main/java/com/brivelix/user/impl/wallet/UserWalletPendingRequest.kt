/*
 * Gson serializes this request body with non-null fields, and the amount here is a Long. extInfo
 * defaults to an empty JSON object string.
 */
package com.brivelix.user.impl.wallet

import com.google.gson.annotations.SerializedName

data class UserWalletPendingRequest(
    @SerializedName("idempotencyKey") val idempotencyKey: String,
    @SerializedName("userId") val userId: Long,
    @SerializedName("amountCent") val amountCent: Long,
    @SerializedName("payChannelType") val payChannelType: String,
    @SerializedName("extInfo") val extInfo: String = "{}",
)
