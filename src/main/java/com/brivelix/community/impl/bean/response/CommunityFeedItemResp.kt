/*
 * Describes one community feed note as Gson reads it from JSON: text, cover and timestamps as raw
 * strings, like and comment counts, author, image and video lists, review state and a topic
 * reference.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so any key missing from the JSON leaves that
 * property null. The explicit SerializedName keys keep the JSON names fixed even if a Kotlin
 * property is renamed.
 */
data class CommunityFeedItemResp(
    @SerializedName("noteId") val noteId: Long? = null,
    @SerializedName("contentType") val contentType: Int? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("coverUrl") val coverUrl: String? = null,
    @SerializedName("publishTime") val publishTime: String? = null,
    @SerializedName("createTime") val createTime: String? = null,
    @SerializedName("cityName") val cityName: String? = null,
    @SerializedName("pinned") val pinned: Boolean? = null,
    @SerializedName("topLabel") val topLabel: Int? = null,
    @SerializedName("fromPool") val fromPool: Boolean? = null,
    @SerializedName("snapshotJson") val snapshotJson: String? = null,
    @SerializedName("likeCount") val likeCount: Long? = null,
    @SerializedName("commentCount") val commentCount: Long? = null,
    @SerializedName("liked") val liked: Boolean? = null,
    @SerializedName("author") val author: CommunityAuthorResp? = null,
    @SerializedName("images") val images: List<CommunityMediaResp>? = null,
    @SerializedName("videos") val videos: List<CommunityMediaResp>? = null,
    @SerializedName("noteStatus") val noteStatus: Int? = null,
    @SerializedName("auditStatus") val auditStatus: Int? = null,
    @SerializedName("rejectReason") val rejectReason: String? = null,
    @SerializedName("isSelf") val isSelf: Boolean? = null,
    @SerializedName("topic") val topic: CommunityTopicRefResp? = null
)
