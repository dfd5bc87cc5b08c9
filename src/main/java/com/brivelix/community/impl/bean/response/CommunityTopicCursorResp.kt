/*
 * Paging cursor that pairs a publish time string with a note id, both nullable.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

data class CommunityTopicCursorResp(

    @SerializedName("publishTime")
    val publishTime: String? = null,

    @SerializedName("noteId")
    val noteId: Long? = null,
)
