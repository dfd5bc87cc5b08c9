package com.brivelix.popup.impl.live.model

import com.brivelix.popup.api.model.LivePopupSummary
import com.google.gson.annotations.SerializedName

/** A banner of the live position: its link, popup picture and ordinary picture. */
data class LiveBannerResp(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("appPopUpPic") val appPopUpPic: String? = null,
    @SerializedName("picUrl") val picUrl: String? = null,
)

/** The popup's cover is the banner's popup picture, else its ordinary picture. */
fun LiveBannerResp.toLivePopupSummary(): LivePopupSummary = LivePopupSummary(
    bannerId = id ?: 0L,
    coverUrl = appPopUpPic?.takeIf { it.isNotBlank() } ?: picUrl.orEmpty(),
    title = title,
    linkUrl = url,
)
