/*
 * Gson parses a host vote activity here, including its hosts list, whose items map to
 * CommunityHostVoteActivityHostResp.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Each property is nullable, so callers must handle participating being null apart from false, and
 * an absent hosts list apart from an empty one.
 */
data class CommunityHostVoteActivityResp(
    @SerializedName("participating")
    val participating: Boolean? = null,
    @SerializedName("activityId")
    val activityId: Long? = null,
    @SerializedName("landingPageUrl")
    val landingPageUrl: String? = null,
    @SerializedName("hostProfileEntryText")
    val hostProfileEntryText: String? = null,
    @SerializedName("remainingSeconds")
    val remainingSeconds: Long? = null,
    @SerializedName("rankMode")
    val rankMode: Int? = null,
    @SerializedName("hosts")
    val hosts: List<CommunityHostVoteActivityHostResp>? = null
)
