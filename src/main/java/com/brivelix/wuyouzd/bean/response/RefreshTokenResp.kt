/*
 * Serializable holder for a refreshed access token, its expiry and refresh token.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

@Serializable
data class RefreshTokenResp(
    val accessToken: String?,
    val accessTokenExpire: Long?,
    val refreshToken: String?,
)
