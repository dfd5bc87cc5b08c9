/*
 * Topic summary holding id, name and a Long content count, each defaulting to null when Gson finds
 * no matching key.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

data class CommunityTopicSummaryResp(
    @SerializedName("topicId")
    val topicId: Long? = null,

    @SerializedName("topicName")
    val topicName: String? = null,

    @SerializedName("contentCount")
    val contentCount: Long? = null,
)
