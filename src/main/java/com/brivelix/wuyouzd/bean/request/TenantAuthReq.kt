/*
 * Serializable request body with a tenant ID, an optional store ID, and isAuth defaulting to "1".
 */
package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

/**
 * storeId has no default, so callers must pass it, even as null.
 */
@Serializable
data class TenantAuthReq(
    val tenantId: String,
    val storeId: String?,
    val isAuth: String= "1",
)
