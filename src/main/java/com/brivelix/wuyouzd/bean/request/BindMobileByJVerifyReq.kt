/*
 * Serializable request body whose only field is a non-null token string.
 */
package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

@Serializable
data class BindMobileByJVerifyReq(
    val token: String
)
