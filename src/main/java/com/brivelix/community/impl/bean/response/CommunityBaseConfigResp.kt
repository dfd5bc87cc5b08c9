package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/**
 * One community config entry, read by type and key. The value comes as text.
 */
data class CommunityBaseConfigResp(
    @SerializedName("configType") val configType: String? = null,
    @SerializedName("configKey") val configKey: String? = null,
    @SerializedName("configValue") val configValue: String? = null,
)

/**
 * The follow-tab switch: "true"/"1" enable it, "false"/"0" disable it, anything else (or an entry
 * for another key) is null.
 */
fun CommunityBaseConfigResp.resolveFollowTabEnabled(): Boolean? {
    if (configKey != null && configKey != COMMUNITY_BASE_CONFIG_KEY_FOLLOW_TAB_ENABLED) return null
    return when (configValue?.trim()?.lowercase()) {
        "true", "1" -> true
        "false", "0" -> false
        else -> null
    }
}
