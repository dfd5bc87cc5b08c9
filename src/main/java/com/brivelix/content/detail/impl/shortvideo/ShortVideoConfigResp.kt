/*
 * Gson model for a config entry that maps `configKey` and `configValue` to `key` and `value`;
 * `value` stays a raw `JsonElement`, so each caller must parse its shape.
 */
package com.brivelix.content.detail.impl.shortvideo

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

internal data class ShortVideoConfigResp(
    @SerializedName("configKey") val key: String? = null,
    @SerializedName("configValue") val value: JsonElement? = null
)
