package com.brivelix.auth.impl.session

import com.brivelix.auth.impl.model.domain.TenantTokenSession

suspend fun TenantSessionManager.refreshedSession(currentSession: TenantTokenSession): TenantTokenSession? {
    // This entry point always starts refreshSession with 3 attempts.
    return refreshSession(
        session = currentSession,
        attempts = 3
    )
}
