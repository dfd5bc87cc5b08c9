package com.brivelix.auth.impl.session

import com.brivelix.auth.impl.model.domain.TenantTokenSession

suspend fun TenantSessionManager.refreshedSession(currentSession: TenantTokenSession): TenantTokenSession {
    // This entry point always starts refreshSession with remaining at 3.
    return refreshSession(
        currentSession = currentSession,
        remaining = 3
    )
}
