/*
 * Serializable event carrying one nullable extra string, with no defaults.
 */
package com.brivelix.wuyouzd.bean.event

import kotlinx.serialization.Serializable

@Serializable
data class WechatMpEvent(
    val extra: String?,
)
