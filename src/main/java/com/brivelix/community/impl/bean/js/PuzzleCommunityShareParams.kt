/*
 * Gson-mapped share parameters; resultId stays null when the field is absent.
 */
package com.brivelix.community.impl.bean.js

import com.google.gson.annotations.SerializedName

internal data class PuzzleCommunityShareParams(
    @SerializedName("resultId")
    val resultId: Long? = null,
)
