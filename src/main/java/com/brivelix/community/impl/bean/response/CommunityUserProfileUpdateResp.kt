/*
 * Wraps an optional user profile together with optional operationId and message strings, each
 * mapped from the JSON key shown.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

data class CommunityUserProfileUpdateResp(
    @SerializedName("userInfo") val userInfo: CommunityUserProfileResp? = null,
    @SerializedName("operationId") val operationId: String? = null,
    @SerializedName("message") val message: String? = null
)
