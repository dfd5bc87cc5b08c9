package com.brivelix.content.detail.impl.model.transmit.resp

import com.google.gson.annotations.SerializedName

data class CommentResp(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("createTime") val createTime: Long? = null,
)
