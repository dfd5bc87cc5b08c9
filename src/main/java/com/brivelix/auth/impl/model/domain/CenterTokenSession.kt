/*
 * Holds the token session returned by the central login. Only accessToken is non-null, and
 * storeAgentUrl defaults to null when a Kotlin constructor call omits it.
 */
package com.brivelix.auth.impl.model.domain

import com.google.gson.annotations.SerializedName

internal data class CenterTokenSession(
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
    @SerializedName(value = "storeAgentUrl")
    val storeAgentUrl: String? = null,
)
