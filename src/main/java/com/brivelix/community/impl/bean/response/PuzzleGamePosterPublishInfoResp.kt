/*
 * Gson response bean holding a puzzle game poster's title, image URL, game statistics and publish
 * state.
 */
package com.brivelix.community.impl.bean.response

import com.brivelix.community.impl.bean.serializer.NullableLongJsonAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * All properties default to null, so missing JSON keys stay null; noteId goes through
 * NullableLongJsonAdapter, so " 42 " becomes 42 and "abc" becomes null instead of failing the
 * parse.
 */
data class PuzzleGamePosterPublishInfoResp(

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("posterUrl")
    val posterUrl: String? = null,

    @SerializedName("moveCount")
    val moveCount: Int? = null,

    @SerializedName("winStreak")
    val winStreak: Int? = null,

    @SerializedName("durationSec")
    val durationSec: Int? = null,

    @SerializedName("score")
    val score: Int? = null,

    @SerializedName("exceedPercent")
    val exceedPercent: String? = null,

    @SerializedName("totalYuedou")
    val totalYuedou: Int? = null,

    @JsonAdapter(NullableLongJsonAdapter::class)
    @SerializedName("noteId")
    val noteId: Long? = null,

    @SerializedName("publishStatus")
    val publishStatus: Int? = null,
)
