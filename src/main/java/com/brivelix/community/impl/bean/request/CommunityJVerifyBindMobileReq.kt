/*
 * Request body with a token and an integer type defaulting to 0.
 */
package com.brivelix.community.impl.bean.request

import com.google.gson.annotations.SerializedName

data class CommunityJVerifyBindMobileReq(
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("token")
    val token: String
)
