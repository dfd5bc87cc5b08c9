/*
 * Serializable pair of a PayType and an optional payment info string.
 */
package com.brivelix.wuyouzd.bean.js

import kotlinx.serialization.Serializable

@Serializable
data class PayParams(
    val payType: PayType,
    val payInfo: String?
)
