/*
 * Holds one channel entry with url and icon; every field accepts null when decoded.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

@Serializable
data class LifeChannelResp(
    val id: Long?,
    val name: String?,
    val url: String?,
    val icon: String?
)
