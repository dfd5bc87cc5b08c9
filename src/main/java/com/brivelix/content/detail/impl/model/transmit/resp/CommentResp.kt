/*
 * Gson model of a comment holding only its nullable text.
 */
package com.brivelix.content.detail.impl.model.transmit.resp

import com.google.gson.annotations.SerializedName

data class CommentResp(
    @SerializedName("content") val content: String? = null,
)
