/*
 * Gson-mapped binding state, carrying the mobile number both plain and masked; absent JSON keys
 * stay null.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

data class CommunityMobileBindingResp(
    @SerializedName("bound")
    val bound: Boolean? = null,
    @SerializedName("mobile")
    val mobile: String? = null,
    @SerializedName("maskedMobile")
    val maskedMobile: String? = null
)
