/*
 * Gson-mapped response holding the current user, the mobile-bound user and an asset detail, each
 * null when absent.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

data class CommunityDeactivateAssetResp(
    @SerializedName("currentUserInfo") val currentUserInfo: CommunityIdentityUserResp? = null,
    @SerializedName("bindMobileUserInfo") val bindMobileUserInfo: CommunityIdentityUserResp? = null,
    @SerializedName("asset") val asset: CommunityDeactivateAssetDetailResp? = null
)
