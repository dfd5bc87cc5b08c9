/*
 * Gson maps one page of comments from JSON into this holder; any field whose key is absent stays
 * null.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

data class CommunityCommentPageResp(
    @SerializedName("list")
    val list: List<CommunityCommentResp>? = null,
    @SerializedName("hasMore")
    val hasMore: Boolean? = null,
    @SerializedName("nextLastId")
    val nextLastId: Long? = null
)
