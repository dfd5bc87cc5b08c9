package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/**
 * One community message. bizId is the note it is about, actorUserId the user who caused it (the
 * follower of a follow message); readStatus 0 is unread, 1 read.
 */
data class CommunityMessageResp(
    @SerializedName("messageId") val messageId: Long? = null,
    @SerializedName("messageType") val messageType: Int? = null,
    @SerializedName("messageTypeName") val messageTypeName: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("bizId") val bizId: Long? = null,
    @SerializedName("actorUserId") val actorUserId: Long? = null,
    @SerializedName("readStatus") val readStatus: Int? = null,
    @SerializedName("createTime") val createTime: String? = null,
)
