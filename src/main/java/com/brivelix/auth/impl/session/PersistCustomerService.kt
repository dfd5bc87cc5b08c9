/*
 * Saves an authorization-sourced customer-service snapshot for a session. The store receives a
 * check that confirms the session is still the live one.
 */
package com.brivelix.auth.impl.session

import com.brivelix.auth.impl.model.domain.TenantTokenSession
import com.brivelix.common.wechat.WechatCustomerServiceStore
import kotlin.concurrent.read

suspend fun TenantSessionManager.persistCustomerService(
    session: TenantTokenSession,
    snapshot: WechatCustomerServiceStore.Snapshot,
    expectedGeneration: Long?
): Boolean {
    return WechatCustomerServiceStore.save(
        centerUserId = session.centerUserId,
        tenantId = session.tenantId,
        source = WechatCustomerServiceStore.Source.AUTHORIZATION,
        snapshot = snapshot,
        expectedGeneration = expectedGeneration
    ) {
        isCurrentSession(session)
    }
}

private fun TenantSessionManager.isCurrentSession(session: TenantTokenSession): Boolean {
    return localLock.read {
        // This is false during a logout, when a different session object is held (compared by
        // identity), or when the context no longer matches the session's user and tenant.
        logoutGeneration == null && this.session === session &&
            currentContextMatches(session.centerUserId, session.tenantId)
    }
}
