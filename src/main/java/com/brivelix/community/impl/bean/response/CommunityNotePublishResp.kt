/*
 * Maps a note-publish reply from JSON with Gson: the note id, three separate integer status codes
 * and a message, each null when absent.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

data class CommunityNotePublishResp(
    @SerializedName("noteId")
    val noteId: Long? = null,
    @SerializedName("noteStatus")
    val noteStatus: Int? = null,
    @SerializedName("auditStatus")
    val auditStatus: Int? = null,
    @SerializedName("machineAuditStatus")
    val machineAuditStatus: Int? = null,
    @SerializedName("message")
    val message: String? = null
)
