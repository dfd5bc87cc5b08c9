package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/**
 * One page of messages by cursor. The next page is asked for with nextLastCreateTime and
 * nextLastId; both are null on the last page.
 */
data class CommunityMessageCursorPageResp(
    @SerializedName("list") val list: List<CommunityMessageResp>? = null,
    @SerializedName("hasMore") val hasMore: Boolean? = null,
    @SerializedName("nextLastCreateTime") val nextLastCreateTime: String? = null,
    @SerializedName("nextLastId") val nextLastId: Long? = null,
)
