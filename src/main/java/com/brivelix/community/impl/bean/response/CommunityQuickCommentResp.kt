/*
 * Gson-mapped quick comment entry with an id, its content, a topic id and a sort order; absent
 * JSON keys stay null.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

data class CommunityQuickCommentResp(
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("topicId")
    val topicId: Long? = null,
    @SerializedName("sortOrder")
    val sortOrder: Int? = null
)
