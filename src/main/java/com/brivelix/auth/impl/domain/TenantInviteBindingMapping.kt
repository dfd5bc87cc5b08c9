/*
 * Checks an invite tenant token response in a fixed order, returning null at the first failed
 * check. When every check passes, it builds the session with toTenantTokenSession.
 */
package com.brivelix.auth.impl.domain

import com.brivelix.auth.impl.model.domain.TenantTokenSession
import com.brivelix.auth.impl.model.transmit.resp.TenantAuthTokenResp

internal fun TenantAuthTokenResp.toInviteTenantTokenSession(
	centerUserId: Long,
	nowMillis: Long = System.currentTimeMillis(),
): TenantTokenSession? {
	// The tenant id must parse as a positive Long, so "0" or "abc" fail. The original string is
	// what gets kept.
	val resolvedTenantId = tenantId.takeIf { it?.toLongOrNull()?.let { it > 0L } == true } ?: return null
	val resolvedStoreId = storeId?.toLongOrNull() ?: 0L
	val resolvedUserId = userId
	if (resolvedStoreId <= 0L || centerUserId <= 0L || resolvedUserId == null || resolvedUserId <= 0L) {
		return null
	}
	if (refreshToken.isNullOrBlank()) {
		return null
	}
	if (brivelixOpenId.isNullOrBlank()) {
		return null
	}
	if (brivelixUnionId.isNullOrBlank()) {
		return null
	}
	val expiresTimeSeconds = expiresTime?.takeIf { it > 0L } ?: return null
	// Values below 10^10 are treated as seconds, so 1700000000 becomes 1700000000000 ms. Larger
	// values are used as milliseconds already.
	val expiresAtMillis = if (expiresTimeSeconds < 10_000_000_000L) {
		expiresTimeSeconds * 1_000L
	} else {
		expiresTimeSeconds
	}
	if (expiresAtMillis <= nowMillis) {
		return null
	}
	val session = toTenantTokenSession(centerUserId, resolvedTenantId) ?: return null
	// Overrides the empty-string default with the trimmed value, which stays null when absent.
	return session.copy(storeAgentUrl = storeAgentUrl?.trim())
}
