/*
 * Gson request body that sends a mobile number with its SMS code; checkSmsCode is true unless the
 * caller sets it.
 */
package com.brivelix.community.impl.bean.request

import com.google.gson.annotations.SerializedName

data class CommunitySmsBindMobileReq(
    @SerializedName("mobile") val mobile: String,
    @SerializedName("code") val code: String,
    @SerializedName("checkSmsCode") val checkSmsCode: Boolean = true,
)
