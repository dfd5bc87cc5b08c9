/*
 * Holds one user's token session within a tenant: the access token, an optional refresh token and
 * expiry, and several user identifiers.
 */
package com.brivelix.auth.impl.model.domain

/**
 * Only storeAgentUrl and weComCorpId default to null, so callers must pass every other property.
 */
data class TenantTokenSession(
    val centerUserId: Long,
    val tenantId: String,
    val userId: Long?,
    val accessToken: String,
    val refreshToken: String?,
    val expiresTime: Long?,
    val brivelixOpenId: String?,
    val brivelixUnionId: String?,
    val openId: String?,
    val unionId: String?,
    val mobile: String?,
    val appAuthCode: String?,
    val isReturn: Boolean?,
    val storeAgentUrl: String? = null,
    /** 企业微信 corpId */
    val weComCorpId: String? = null
)
