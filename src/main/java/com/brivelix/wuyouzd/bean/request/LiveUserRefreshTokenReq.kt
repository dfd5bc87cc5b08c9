/*
 * Serializable request wrapping a nullable refresh token, which has no default and so must be
 * passed explicitly.
 */
package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

@Serializable
data class LiveUserRefreshTokenReq(
    val refreshToken: String?
)
