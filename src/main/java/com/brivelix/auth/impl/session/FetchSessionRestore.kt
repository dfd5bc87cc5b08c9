package com.brivelix.auth.impl.session

/** Restores customer-service state for the supplied identity. */
suspend fun TenantSessionManager.fetchSessionRestore(
    centerUserId: Long,
    tenantId: String
) {
    // Delegates directly; no generation or lock check happens here.
    restoreCustomerService(centerUserId, tenantId)
}
