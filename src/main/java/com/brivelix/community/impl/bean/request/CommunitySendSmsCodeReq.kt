package com.brivelix.community.impl.bean.request

import com.google.gson.annotations.SerializedName

/** scene 默认 2。 */
data class CommunitySendSmsCodeReq(
    @SerializedName("mobile") val mobile: String,
    @SerializedName("scene") val scene: Int = 2,
)
