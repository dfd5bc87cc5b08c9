/*
 * Holds user account and tenant fields for kotlinx.serialization; every property is nullable, so
 * explicit nulls decode.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

@Serializable
data class LoginError9999(
    val id: Long?,
    val username: String?,
    val openId: String?,
    val unionId: String?,
    val tenantIds: String?,
    val tenantUserInfo: String?,
    val status: Int?
)
