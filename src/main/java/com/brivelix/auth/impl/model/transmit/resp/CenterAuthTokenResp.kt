package com.brivelix.auth.impl.model.transmit.resp

/** A central token, as sign-in and token refresh answer it: the same shape as a tenant token. */
typealias CenterAuthTokenResp = TenantAuthTokenResp
