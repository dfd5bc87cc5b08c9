/*
 * Gson request body that saves a list of interest IDs; showInterestTags is optional and null by
 * default.
 */
package com.brivelix.community.impl.bean.request

import com.google.gson.annotations.SerializedName

data class CommunityUserInterestsSaveReq(
    @SerializedName("interestIds") val interestIds: List<Long>,
    @SerializedName("showInterestTags") val showInterestTags: Boolean? = null,
)
