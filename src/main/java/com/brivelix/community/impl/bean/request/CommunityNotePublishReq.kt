/*
 * Request body for a note; requestId is the only required field, and media items are nested as
 * CommunityNotePublishMediaReq entries.
 */
package com.brivelix.community.impl.bean.request

import com.google.gson.annotations.SerializedName

/**
 * All other fields default to null.
 */
data class CommunityNotePublishReq(
    @SerializedName("requestId")
    val requestId: String,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("coverUrl")
    val coverUrl: String? = null,
    @SerializedName("cityCode")
    val cityCode: String? = null,
    @SerializedName("topicIds")
    val topicIds: List<Long>? = null,
    @SerializedName("mediaList")
    val mediaList: List<CommunityNotePublishMediaReq>? = null
)
