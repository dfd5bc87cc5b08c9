/*
 * Turns a center auth token response into a CenterTokenSession and copies the other fields
 * unchanged. The one exception is storeAgentUrl, which is trimmed and becomes null when empty.
 */
package com.brivelix.auth.impl.domain

import com.brivelix.auth.impl.model.domain.CenterTokenSession
import com.brivelix.auth.impl.model.transmit.resp.CenterAuthTokenResp

internal fun CenterAuthTokenResp.toCenterTokenSession(): CenterTokenSession? {
	// A null, empty or whitespace-only access token gives null instead of a session.
	val resolvedAccessToken = accessToken.takeIf { !it.isNullOrBlank() } ?: return null
	return CenterTokenSession(
		userId = userId,
		accessToken = resolvedAccessToken,
		refreshToken = refreshToken,
		expiresTime = expiresTime,
		brivelixOpenId = brivelixOpenId,
		brivelixUnionId = brivelixUnionId,
		openId = openId,
		unionId = unionId,
		mobile = mobile,
		appAuthCode = appAuthCode,
		isReturn = isReturn,
		storeAgentUrl = storeAgentUrl?.trim()?.takeIf { it.isNotEmpty() },
	)
}
