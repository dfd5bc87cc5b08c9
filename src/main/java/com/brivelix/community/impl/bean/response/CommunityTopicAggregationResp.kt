/*
 * Carries a topic's details with one page of feed items, the cursor for the next page and the
 * hasMore flag, each filled by Gson from the annotated JSON key.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Any field may be null, list and nextCursor included, so callers need to handle a missing page or
 * cursor before asking for more.
 */
data class CommunityTopicAggregationResp(

    @SerializedName("topicId")
    val topicId: Long? = null,

    @SerializedName("topicName")
    val topicName: String? = null,

    @SerializedName("coverUrl")
    val coverUrl: String? = null,

    @SerializedName("introduction")
    val introduction: String? = null,

    @SerializedName("activityRules")
    val activityRules: String? = null,

    @SerializedName("status")
    val status: Int? = null,

    @SerializedName("contentCount")
    val contentCount: Long? = null,

    @SerializedName("participateEnabled")
    val participateEnabled: Boolean? = null,

    @SerializedName("list")
    val list: List<CommunityFeedItemResp>? = null,

    @SerializedName("nextCursor")
    val nextCursor: CommunityTopicCursorResp? = null,

    @SerializedName("hasMore")
    val hasMore: Boolean? = null,
)
