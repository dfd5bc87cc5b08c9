/*
 * Holds share-card fields for kotlinx.serialization; description and scene have no defaults, so
 * decoding input that lacks either one throws.
 */
package com.brivelix.wuyouzd.bean.js

import kotlinx.serialization.Serializable

@Serializable
data class ShareCardLink(
    /**分享标题*/
    val title: String? = "示例商城",
    /**分享内容*/
    val description: String,
    val scene: Int,
    /**缩略图链接*/
    val imageUrl: String? = null,
    /**点击分享卡片的打开链接*/
    val link: String? = null,
)
