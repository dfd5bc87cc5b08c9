package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/** All unread messages of the current user. */
data class CommunityMessageUnreadCountResp(
    @SerializedName("unreadCount") val unreadCount: Long? = null,
)
