package com.brivelix.content.detail.impl.model.transmit.resp

import com.google.gson.annotations.SerializedName

/** One page of a list and the size of the whole list. */
data class ContentDetailPagerResp<T>(
    @SerializedName("list") val list: List<T>? = null,
    @SerializedName("total") val total: Int? = null,
)
