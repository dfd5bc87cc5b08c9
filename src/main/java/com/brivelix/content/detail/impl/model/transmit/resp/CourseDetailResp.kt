package com.brivelix.content.detail.impl.model.transmit.resp

import com.google.gson.annotations.SerializedName

data class CourseDetailResp(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("coverUrl") val coverUrl: String? = null,
)
