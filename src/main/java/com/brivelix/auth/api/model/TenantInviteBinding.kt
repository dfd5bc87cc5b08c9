/*
 * Tenant and store identifiers that bindTenantByInviteCode returns inside its ApiResponse.
 */
package com.brivelix.auth.api.model

data class TenantInviteBinding(
    val tenantId: String,
    val storeId: String,
)
