/*
 * Describes one recommended user in a Gson-read response, with profile, follow and certification
 * values kept as the JSON sends them.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor and any
 * missing key stays null.
 */
data class CommunityRecommendedFollowUserResp(

    @SerializedName("userId")
    val userId: Long? = null,

    @SerializedName("nickname")
    val nickname: String? = null,

    @SerializedName("avatar")
    val avatar: String? = null,

    @SerializedName("sortOrder")
    val sortOrder: Int? = null,

    @SerializedName("hasFollow")
    val hasFollow: Boolean? = null,

    @SerializedName("hasRedDot")
    val hasRedDot: Boolean? = null,

    @SerializedName("certType")
    val certType: String? = null,

    @SerializedName("certLabel")
    val certLabel: String? = null,
)
