package com.brivelix.auth.impl.model.transmit.resp

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a default, so Kotlin emits a no-arg constructor and any key missing
 * from the JSON stays null. The SerializedName keys fix the wire names, so "openid" fills openId
 * even if the property is renamed. source and brivelixEnable are JsonElement, so any JSON type there
 * still parses.
 */
data class TenantAuthTokenResp(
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
    @SerializedName("huaweiAuthUnionid") val huaweiAuthUnionId: String? = null,
    @SerializedName("isReturn") val isReturn: Boolean? = null,
    @SerializedName("storeId") val storeId: String? = null,
    @SerializedName("source") val source: JsonElement? = null,
    @SerializedName("nickName") val nickName: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("brivelixEnable") val brivelixEnable: JsonElement? = null,
    @SerializedName("temporaryToken") val temporaryToken: String? = null,
    @SerializedName("brivelixRedirectUrl") val brivelixRedirectUrl: String? = null,
    @SerializedName("brivelixAppid") val brivelixAppId: String? = null,
    @SerializedName("businessUrl") val businessUrl: String? = null,
    @SerializedName("brivelixDomain") val brivelixDomain: String? = null,
    @SerializedName("tenantId") val tenantId: String? = null,
    @SerializedName("storeAgentUrl") val storeAgentUrl: String? = null,
    @SerializedName("weComCorpId") val weComCorpId: String? = null
)
