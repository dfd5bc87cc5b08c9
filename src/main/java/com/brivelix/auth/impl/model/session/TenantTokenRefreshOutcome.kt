package com.brivelix.auth.impl.model.session

import com.brivelix.auth.impl.model.transmit.resp.TenantAuthTokenResp

/** How a tenant token refresh ended: a new token, a refusal, or a failure worth trying again. */
sealed interface TenantTokenRefreshOutcome {
    data class Success(val result: TenantAuthTokenResp) : TenantTokenRefreshOutcome

    data object Rejected : TenantTokenRefreshOutcome

    data object RetryableFailure : TenantTokenRefreshOutcome
}
