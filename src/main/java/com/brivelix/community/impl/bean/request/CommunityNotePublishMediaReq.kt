/*
 * One media item inside a note publish request's mediaList: required type and URL, with optional
 * thumbnail, cover, width, height, duration and sort order.
 */
package com.brivelix.community.impl.bean.request

import com.google.gson.annotations.SerializedName

/**
 * Optional fields default to null when not passed.
 */
data class CommunityNotePublishMediaReq(
    @SerializedName("mediaType")
    val mediaType: Int,
    @SerializedName("mediaUrl")
    val mediaUrl: String,
    @SerializedName("thumbnailUrl")
    val thumbnailUrl: String? = null,
    @SerializedName("coverUrl")
    val coverUrl: String? = null,
    @SerializedName("width")
    val width: Int? = null,
    @SerializedName("height")
    val height: Int? = null,
    @SerializedName("duration")
    val duration: Int? = null,
    @SerializedName("sortNo")
    val sortNo: Int? = null
)
