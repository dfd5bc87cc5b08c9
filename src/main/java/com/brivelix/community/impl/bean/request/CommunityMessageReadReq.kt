/*
 * Request body carrying a list of message IDs under messageIds.
 */
package com.brivelix.community.impl.bean.request

import com.google.gson.annotations.SerializedName

data class CommunityMessageReadReq(
    @SerializedName("messageIds")
    val messageIds: List<Long>
)
