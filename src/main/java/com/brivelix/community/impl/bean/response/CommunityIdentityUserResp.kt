/*
 * Gson maps a user's identity record into this class, which carries both the mobile and
 * maskedMobile keys.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/**
 * lastLoginTime is kept as a String, not a Long, so callers must parse it themselves.
 */
data class CommunityIdentityUserResp(
    @SerializedName("mobile")
    val mobile: String? = null,
    @SerializedName("maskedMobile")
    val maskedMobile: String? = null,
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("lastLoginTime")
    val lastLoginTime: String? = null
)
