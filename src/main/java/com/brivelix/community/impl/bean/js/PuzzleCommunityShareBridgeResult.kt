/*
 * Gson-mapped reply to the share bridge, saying whether it was accepted, with an optional result
 * id and reason.
 */
package com.brivelix.community.impl.bean.js

import com.google.gson.annotations.SerializedName

internal data class PuzzleCommunityShareBridgeResult(
    @SerializedName("accepted")
    val accepted: Boolean,
    @SerializedName("resultId")
    val resultId: Long? = null,
    @SerializedName("reason")
    val reason: String? = null,
)
