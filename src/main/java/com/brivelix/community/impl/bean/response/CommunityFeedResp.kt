/*
 * Holds one page of feed items with paging fields, plus string constants for a follow-tab setting.
 */
package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

const val COMMUNITY_BASE_CONFIG_TYPE_FOLLOW_MODULE = "follow_module"
const val COMMUNITY_BASE_CONFIG_KEY_FOLLOW_TAB_ENABLED = "follow_tab_enabled"

/**
 * The next page is given by a cursor object rather than a number, and every field stays null when
 * its key is absent.
 */
data class CommunityFeedResp(
    @SerializedName("list") val list: List<CommunityFeedItemResp>? = null,
    @SerializedName("nextCursor") val nextCursor: CommunityFeedCursorResp? = null,
    @SerializedName("hasMore") val hasMore: Boolean? = null,
    @SerializedName("total") val total: Long? = null,
    @SerializedName("followTabEnabled") val followTabEnabled: Boolean? = null
)
