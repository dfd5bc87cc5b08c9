package com.brivelix.auth.impl.model.entity

/** A stored tenant token session, one row per central user and tenant. */
data class TenantTokenSessionEntity(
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
    val updatedAt: Long,
)
