/*
 * Gson-bound cursor holding two triples of publish time, note id and user id.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Publish times stay raw strings, and every field defaults to null, so a cursor missing any key
 * still deserializes.
 */
data class CommunityFeedCursorResp(
    @SerializedName("publishTime") val publishTime: String? = null,
    @SerializedName("noteId") val noteId: Long? = null,
    @SerializedName("userId") val userId: Long? = null,
    @SerializedName("lastPublishTime") val lastPublishTime: String? = null,
    @SerializedName("lastUserId") val lastUserId: Long? = null,
    @SerializedName("lastNoteId") val lastNoteId: Long? = null
)
