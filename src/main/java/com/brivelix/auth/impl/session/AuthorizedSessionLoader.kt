/*
 * Loads the authorized token session for a tenant and store from the repository and converts it
 * with the center user and tenant ids. It returns null whenever the repository returns null.
 */
package com.brivelix.auth.impl.session

import com.brivelix.auth.impl.domain.toTenantTokenSession
import com.brivelix.auth.impl.model.domain.TenantTokenSession
import com.brivelix.auth.impl.repository.TenantTokenRepository

internal class AuthorizedSessionLoader(
    private val repository: TenantTokenRepository,
    private val tenantId: String,
    private val storeId: String,
    private val centerUserId: Long,
) {
    suspend operator fun invoke(): TenantTokenSession? {
        return repository.authorize(tenantId, storeId)?.toTenantTokenSession(centerUserId, tenantId)
    }
}
