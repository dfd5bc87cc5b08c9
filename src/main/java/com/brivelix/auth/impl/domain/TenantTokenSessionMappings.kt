/*
 * Converts tenant sessions between the network response, the domain model and the stored entity.
 * The builders that start from a response or an entity return null when the access token is blank.
 * Otherwise they copy fields one to one. Only toTenantTokenSession from a response sets
 * storeAgentUrl and weComCorpId. Refreshed and entity-based sessions leave both at the
 * TenantTokenSession defaults, and the entity conversion passes neither.
 */
package com.brivelix.auth.impl.domain

import com.brivelix.auth.impl.model.domain.TenantTokenSession
import com.brivelix.auth.impl.model.entity.TenantTokenSessionEntity
import com.brivelix.auth.impl.model.transmit.resp.TenantAuthTokenResp

/**
 * An absent storeAgentUrl becomes an empty string. weComCorpId becomes null when it is absent or
 * blank after trimming.
 */
internal fun TenantAuthTokenResp.toTenantTokenSession(
	centerUserId: Long,
	tenantId: String,
): TenantTokenSession? {
	val resolvedAccessToken = accessToken.takeIf { !it.isNullOrBlank() } ?: return null
	return TenantTokenSession(
		centerUserId = centerUserId,
		tenantId = tenantId,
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
		storeAgentUrl = storeAgentUrl?.trim().orEmpty(),
		weComCorpId = weComCorpId?.trim()?.takeIf { it.isNotEmpty() },
	)
}

/**
 * Builds a session from a refresh response. The tenant id and center user id come from the caller,
 * not from the response.
 */
internal fun TenantAuthTokenResp.toRefreshedTenantTokenSession(
	centerUserId: Long,
	tenantId: String,
): TenantTokenSession? {
	val resolvedAccessToken = accessToken.takeIf { !it.isNullOrBlank() } ?: return null
	return TenantTokenSession(
		centerUserId = centerUserId,
		tenantId = tenantId,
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
	)
}

internal fun TenantTokenSessionEntity.toTenantTokenSession(): TenantTokenSession? {
	// The entity's accessToken is non-null, so only blankness is checked. A blank stored token
	// gives null rather than a session.
	val resolvedAccessToken = accessToken.takeIf { it.isNotBlank() } ?: return null
	return TenantTokenSession(
		centerUserId = centerUserId,
		tenantId = tenantId,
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
	)
}

/**
 * Stamps updatedAt with the current wall-clock time on each call, so converting the same session
 * twice gives entities that differ in updatedAt.
 */
internal fun TenantTokenSession.toTenantTokenSessionEntity(): TenantTokenSessionEntity {
	return TenantTokenSessionEntity(
		centerUserId = centerUserId,
		tenantId = tenantId,
		userId = userId,
		accessToken = accessToken,
		refreshToken = refreshToken,
		expiresTime = expiresTime,
		brivelixOpenId = brivelixOpenId,
		brivelixUnionId = brivelixUnionId,
		openId = openId,
		unionId = unionId,
		mobile = mobile,
		appAuthCode = appAuthCode,
		isReturn = isReturn,
		updatedAt = System.currentTimeMillis(),
	)
}
