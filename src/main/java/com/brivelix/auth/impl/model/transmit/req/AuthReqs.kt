/*
 * Request bodies for the central sign-in calls; Gson writes each property under the name given in
 * its SerializedName annotation.
 */
package com.brivelix.auth.impl.model.transmit.req

import com.google.gson.annotations.SerializedName

data class SendSmsCodeReq(
    @SerializedName("type") val type: String,
    @SerializedName("mobile") val mobile: String,
)

/**
 * The mobile number, together with the code that number received by SMS.
 */
data class SmsLoginReq(
    @SerializedName("mobile") val mobile: String,
    @SerializedName("code") val code: String,
)

data class WechatLoginReq(
    @SerializedName("code") val code: String,
)

/** Asks for a tenant token of [tenantId], at [storeId] when given. */
data class TenantAuthReq(
    @SerializedName("tenantId") val tenantId: String,
    @SerializedName("storeId") val storeId: String?,
    @SerializedName("isAuth") val isAuth: String = "1",
)
