package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/** The answer to rebinding a community asset to the current account. */
data class CommunityAssetRebindResp(
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("recordId") val recordId: Long? = null,
)
