package com.brivelix.content.detail.impl.model.transmit.resp

import com.google.gson.annotations.SerializedName

/** A video with the caller's like and favourite state; duration in seconds, progress in ms. */
data class VideoDetailResp(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("coverUrl") val coverUrl: String? = null,
    @SerializedName("videoUrl480p") val videoUrl480p: String? = null,
    @SerializedName("videoUrl720p") val videoUrl720p: String? = null,
    @SerializedName("duration") val duration: Long? = null,
    @SerializedName("progress") val progress: Long? = null,
    @SerializedName("isLiked") val liked: Boolean? = null,
    @SerializedName("isFavorited") val favorited: Boolean? = null,
    @SerializedName("likeCount") val likeCount: Int? = null,
    @SerializedName("collectCount") val favoriteCount: Int? = null,
    @SerializedName("commentCount") val commentCount: Int? = null,
    @SerializedName("collectionId") val collectionId: Long? = null,
    @SerializedName("collectionTitle") val collectionTitle: String? = null,
    @SerializedName("collectionEnabled") val collectionEnabled: Boolean? = null,
)
