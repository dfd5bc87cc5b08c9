/*
 * Holds one host's entry in a vote activity, parsed by Gson.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/**
 * hostId and scoreAmount are nullable Longs, so absent values stay null.
 */
data class CommunityHostVoteActivityHostResp(
    @SerializedName("hostId")
    val hostId: Long? = null,
    @SerializedName("teamCode")
    val teamCode: String? = null,
    @SerializedName("scoreAmount")
    val scoreAmount: Long? = null
)
