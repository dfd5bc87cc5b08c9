package com.brivelix.content.detail.impl.model.transmit.resp

import com.google.gson.annotations.SerializedName

/** A ready-made comment; isActive 0 means it is switched off. */
data class QuickCommentResp(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("isActive") val isActive: Int? = null,
)
