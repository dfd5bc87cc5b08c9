package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/**
 * The author block of a note. Every field is nullable with a null default, so a key missing from
 * the JSON stays null.
 */
data class CommunityAuthorResp(
    @SerializedName("userId") val userId: Long? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("cityName") val cityName: String? = null,
    @SerializedName("cityCode") val cityCode: String? = null,
    @SerializedName("hasFollow") val hasFollow: Boolean? = null,
    @SerializedName("accountStatus") val accountStatus: String? = null,
    @SerializedName("certType") val certType: String? = null,
    @SerializedName("certLabel") val certLabel: String? = null,
)
