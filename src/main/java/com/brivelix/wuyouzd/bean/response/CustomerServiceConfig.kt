/*
 * Customer service contact decoded from JSON; email stays null when the key is absent.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

@Serializable
data class CustomerServiceConfig(
    val email: String?=null,
)
