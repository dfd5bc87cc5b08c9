/*
 * Request body holding one target user ID, serialized as targetUserId.
 */
package com.brivelix.community.impl.bean.request

import com.google.gson.annotations.SerializedName

data class CommunityFollowReq(
    @SerializedName("targetUserId")
    val targetUserId: Long
)
