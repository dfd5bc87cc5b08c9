/*
 * Gson fills this class from a followed-user JSON record by matching each SerializedName key, and
 * nests the user's interests as CommunityUserInterestResp items.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a key missing from the JSON reads as null;
 * hasFollow therefore has three states (true, false, absent), and followTime arrives as a Long
 * rather than text.
 */
data class CommunityFollowUserResp(
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("userId")
    val userId: Long? = null,
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("profile")
    val profile: String? = null,
    @SerializedName("interests")
    val interests: List<CommunityUserInterestResp>? = null,
    @SerializedName("hasFollow")
    val hasFollow: Boolean? = null,
    @SerializedName("accountStatus")
    val accountStatus: String? = null,
    @SerializedName("followTime")
    val followTime: Long? = null,
    @SerializedName("certType")
    val certType: String? = null,
    @SerializedName("certLabel")
    val certLabel: String? = null
)
