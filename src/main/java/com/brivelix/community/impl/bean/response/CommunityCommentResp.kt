/*
 * Gson maps a single comment into this holder, with author id, nickname and avatar alongside the
 * text and creation time.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Fields default to null, and createTime is kept as the raw string from the response with no date
 * parsing.
 */
data class CommunityCommentResp(
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("userId")
    val userId: Long? = null,
    @SerializedName("userNickname")
    val userNickname: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("createTime")
    val createTime: String? = null
)
