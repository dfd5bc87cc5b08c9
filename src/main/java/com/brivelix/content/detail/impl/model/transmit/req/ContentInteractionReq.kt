package com.brivelix.content.detail.impl.model.transmit.req

import com.google.gson.annotations.SerializedName

/** Body of a like or favourite toggle: the content and its type (1 course, 2 article, 3 video). */
data class ContentInteractionReq(
    @SerializedName("contentId") val contentId: Long,
    @SerializedName("contentType") val contentType: Int,
)
