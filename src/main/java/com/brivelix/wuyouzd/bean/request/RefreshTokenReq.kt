/*
 * Request body sending a refresh token, which may be null, as the field refreshToken.
 */
package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefreshTokenReq(
    @SerialName("refreshToken") val refreshToken: String?,
)
