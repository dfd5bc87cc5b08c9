package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/**
 * One image or video of a note. mediaType is 1 for an image and 2 for a video; duration is in
 * seconds.
 */
data class CommunityMediaResp(
    @SerializedName("mediaType") val mediaType: Int? = null,
    @SerializedName("mediaUrl") val mediaUrl: String? = null,
    @SerializedName("thumbnailUrl") val thumbnailUrl: String? = null,
    @SerializedName("coverUrl") val coverUrl: String? = null,
    @SerializedName("width") val width: Int? = null,
    @SerializedName("height") val height: Int? = null,
    @SerializedName("duration") val duration: Int? = null,
    @SerializedName("sortNo") val sortNo: Int? = null,
)
