package com.brivelix.community.impl.bean.request

import com.google.gson.annotations.SerializedName

/**
 * Gson request body for a profile update; unlike the interests request, every field is required,
 * including showInterestTags, and none has a default.
 */
data class CommunityUserProfileUpdateReq(
    @SerializedName("avatar") val avatar: String,
    @SerializedName("nickname") val nickname: String,
    @SerializedName("profile") val profile: String,
    @SerializedName("showInterestTags") val showInterestTags: Boolean,
)
