/*
 * Gson model of an article with its attached video streams and counts. Every field is nullable, so
 * keys absent from the JSON stay null.
 */
package com.brivelix.content.detail.impl.model.transmit.resp

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys isLiked, isFavorited and collectCount map to liked, favorited and favoriteCount.
 */
data class ArticleDetailResp(
    @SerializedName("title") val title: String? = null,
    @SerializedName("coverUrl") val coverUrl: String? = null,
    @SerializedName("videoId") val videoId: Long? = null,
    @SerializedName("videoUrl480p") val videoUrl480p: String? = null,
    @SerializedName("videoUrl720p") val videoUrl720p: String? = null,
    @SerializedName("duration") val duration: Long? = null,
    @SerializedName("isLiked") val liked: Boolean? = null,
    @SerializedName("isFavorited") val favorited: Boolean? = null,
    @SerializedName("likeCount") val likeCount: Int? = null,
    @SerializedName("collectCount") val favoriteCount: Int? = null,
    @SerializedName("commentCount") val commentCount: Int? = null,
)
