package com.brivelix.auth.impl.model.transmit.resp

import com.google.gson.annotations.SerializedName

/** A central token, as sign-in and token refresh answer it. */
data class CenterAuthTokenResp(
    @SerializedName("userId") val userId: Long? = null,
    @SerializedName("accessToken") val accessToken: String? = null,
    @SerializedName("refreshToken") val refreshToken: String? = null,
    @SerializedName("expiresTime") val expiresTime: Long? = null,
    @SerializedName("brivelixOpenId") val brivelixOpenId: String? = null,
    @SerializedName("brivelixUnionId") val brivelixUnionId: String? = null,
    @SerializedName("openid") val openId: String? = null,
    @SerializedName("unionid") val unionId: String? = null,
    @SerializedName("mobile") val mobile: String? = null,
    @SerializedName("appAuthCode") val appAuthCode: String? = null,
    @SerializedName("isReturn") val isReturn: Boolean? = null,
    @SerializedName("storeAgentUrl") val storeAgentUrl: String? = null,
)
