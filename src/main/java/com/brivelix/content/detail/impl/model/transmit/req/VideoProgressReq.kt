package com.brivelix.content.detail.impl.model.transmit.req

import com.google.gson.annotations.SerializedName

/**
 * A watch position in milliseconds; a counted batch also carries its watched seconds and day
 * (yyyy-MM-dd), and whether the day's completion is confirmed.
 */
data class VideoProgressReq(
    @SerializedName("videoId") val videoId: Long,
    @SerializedName("progress") val progress: Long,
    @SerializedName("collectionId") val collectionId: Long? = null,
    @SerializedName("effectiveWatchSeconds") val effectiveWatchSeconds: Long? = null,
    @SerializedName("watchDate") val watchDate: String? = null,
    @SerializedName("confirmed") val confirmed: Boolean? = null,
)
