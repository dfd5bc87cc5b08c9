package com.brivelix.wuyouzd.bean.js

import kotlinx.serialization.Serializable

//分享链接
@Serializable
data class ShareLink(
    val title: String? = "示例商城",
    val description: String,
    val scene: Int,
    val imageUrl: String? = null,
    val queryParams: String? = null,
    val link: String? = null,
    val type: ShareLinkType? = ShareLinkType.LOAD_URL
)
