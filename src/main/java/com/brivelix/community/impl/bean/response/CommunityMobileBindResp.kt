/*
 * Carries the Gson-mapped reply to a mobile bind request, including conflict details; any field
 * absent from the JSON stays null.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

data class CommunityMobileBindResp(
    @SerializedName("conflict")
    val conflict: Boolean? = null,
    @SerializedName("conflictMaskedMobile")
    val conflictMaskedMobile: String? = null,
    @SerializedName("conflictRecordId")
    val conflictRecordId: Long? = null,
    @SerializedName("assetSnapshot")
    val assetSnapshot: String? = null
)
