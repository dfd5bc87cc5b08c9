package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/** Unread messages counted since the badge was last cleared. */
data class CommunityMessageBadgeCountResp(
    @SerializedName("badgeCount") val badgeCount: Long? = null,
)
