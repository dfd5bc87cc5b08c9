/*
 * Gson request body that carries a resultId and a noteId, both Long values under their own names.
 */
package com.brivelix.community.impl.bean.request

import com.google.gson.annotations.SerializedName

data class PuzzlePosterPublishCallbackReq(
    @SerializedName("resultId") val resultId: Long,
    @SerializedName("noteId") val noteId: Long,
)
