/*
 * Serializable request body pairing a code with a mobile string, and extending BaseReq.
 */
package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

@Serializable
data class BindMobileReq(
    val code: String,
    val mobile: String
) : BaseReq()
