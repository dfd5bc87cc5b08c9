package com.brivelix.content.detail.impl.model.transmit.req

import com.google.gson.annotations.SerializedName

/** A comment on a content, picked from the quick comments. */
data class ContentCommentCreateReq(
    @SerializedName("contentId") val contentId: Long,
    @SerializedName("contentType") val contentType: Int,
    @SerializedName("quickCommentId") val quickCommentId: Long,
)
