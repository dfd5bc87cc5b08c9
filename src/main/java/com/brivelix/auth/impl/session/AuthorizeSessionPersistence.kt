/*
 * Persists the customer service data for an authorized tenant session through
 * TenantSessionManager, passing the optional persistence generation along.
 */
package com.brivelix.auth.impl.session

import com.brivelix.auth.impl.model.domain.TenantTokenSession

internal class AuthorizeSessionPersistence(
    private val authorizedSession: TenantTokenSession,
    private val persistenceGeneration: Long?,
) {
    suspend operator fun invoke() {
        TenantSessionManager.persistCustomerService(authorizedSession, persistenceGeneration)
    }
}
