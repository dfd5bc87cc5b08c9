package com.brivelix.live.impl.model.transmit.req

import com.google.gson.annotations.SerializedName

/** Books a reminder for a live stream. */
data class LiveBookCreateReq(
    @SerializedName("liveId") val liveId: String,
    @SerializedName("liveName") val liveName: String? = null,
    @SerializedName("liveStartTime") val liveStartTime: Long? = null,
)
