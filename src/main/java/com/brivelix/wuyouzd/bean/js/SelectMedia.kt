/*
 * Holds selection options serialized with kotlinx.serialization; when decoding, omitted keys fall
 * back to defaults such as maxSelectNum 9 and compress true.
 */
package com.brivelix.wuyouzd.bean.js

import kotlinx.serialization.Serializable

@Serializable
data class SelectMedia(
    val chooseMode: Int? = 0,
    val mode: Int? = 1,
    /**
     * 是否礼物
     */
    val isGift: Boolean? = false,
    val maxSelectNum: Int? = 9,
    val crop: Boolean? = false,
    val compress: Boolean? = true,
)
