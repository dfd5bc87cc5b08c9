package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/**
 * A banner of the community home. Banners without an id or an image are dropped by the mapper.
 */
data class CommunityBannerResp(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("jumpUrl") val jumpUrl: String? = null,
    @SerializedName("jumpType") val jumpType: Int? = null,
    @SerializedName("nativePageType") val nativePageType: Int? = null,
    @SerializedName("targetId") val targetId: String? = null,
)
