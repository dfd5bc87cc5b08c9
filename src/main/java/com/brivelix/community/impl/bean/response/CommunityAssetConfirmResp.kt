package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/** The answer to confirming a deactivated community asset. */
data class CommunityAssetConfirmResp(
    @SerializedName("recordId") val recordId: Long? = null,
    @SerializedName("status") val status: Int? = null,
    @SerializedName("confirmTime") val confirmTime: String? = null,
    @SerializedName("expireTime") val expireTime: String? = null,
)
