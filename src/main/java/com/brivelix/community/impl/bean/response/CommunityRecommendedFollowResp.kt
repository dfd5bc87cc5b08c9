/*
 * Gson wrapper whose JSON list key holds recommended-follow user entries, or null.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

data class CommunityRecommendedFollowResp(
    @SerializedName("list")
    val list: List<CommunityRecommendedFollowUserResp>? = null
)
