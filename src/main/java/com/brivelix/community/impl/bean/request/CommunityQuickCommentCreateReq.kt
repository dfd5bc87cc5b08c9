/*
 * Pairs a note ID with a quick comment ID; both fields are required.
 */
package com.brivelix.community.impl.bean.request

import com.google.gson.annotations.SerializedName

data class CommunityQuickCommentCreateReq(
    @SerializedName("noteId")
    val noteId: Long,
    @SerializedName("quickCommentId")
    val quickCommentId: Long
)
