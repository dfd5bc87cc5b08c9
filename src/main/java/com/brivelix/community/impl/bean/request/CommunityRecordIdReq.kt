/*
 * Request body wrapping a single record ID, serialized as recordId.
 */
package com.brivelix.community.impl.bean.request

import com.google.gson.annotations.SerializedName

data class CommunityRecordIdReq(
    @SerializedName("recordId")
    val recordId: Long
)
