/*
 * Gson request body recording that a content was viewed, identified by its id and type.
 */
package com.brivelix.content.detail.impl.model.transmit.req

import com.google.gson.annotations.SerializedName

data class CreateBrowsingHistoryReq(
    @SerializedName("contentId") val contentId: Long,
    @SerializedName("contentType") val contentType: Int,
)
