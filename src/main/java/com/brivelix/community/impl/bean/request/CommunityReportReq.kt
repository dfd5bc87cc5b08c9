/*
 * Targets one note by ID with an integer reason type, optional reason text, and evidence URLs that
 * default to empty.
 */
package com.brivelix.community.impl.bean.request

import com.google.gson.annotations.SerializedName

data class CommunityReportReq(
    @SerializedName("noteId")
    val noteId: Long,
    @SerializedName("reasonType")
    val reasonType: Int,
    @SerializedName("reason")
    val reason: String? = null,
    @SerializedName("evidenceUrls")
    val evidenceUrls: List<String> = emptyList()
)
