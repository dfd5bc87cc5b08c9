/*
 * Gson models for WeChat transfer authorization status and the mini-program auth data.
 */
package com.brivelix.user.impl.wallet

import com.google.gson.annotations.SerializedName

data class UserWalletAuthorizationResp(
    @SerializedName("authorized") val authorized: Boolean? = null
) {
    data class MiniProgram(
        @SerializedName("openId") val openId: String? = null,
        @SerializedName("nativeAppId") val nativeAppId: String? = null,
        @SerializedName("appId") val appId: String? = null
    ) {
        /**
         * Prefers nativeAppId, treating blank as absent. A blank nativeAppId with appId set
         * returns appId, and both blank returns null.
         */
        fun resolvedMiniProgramId(): String? {
            return nativeAppId?.takeIf { it.isNotBlank() } ?: appId?.takeIf { it.isNotBlank() }
        }
    }
}
