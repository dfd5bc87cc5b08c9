/*
 * Gson-mapped reward status reply: budget date, remaining rewardable video count, countdown flag
 * and an optional unavailable message. The nested adapter, also used by the order reply, turns a
 * numeric [year, month, day] array into a zero-padded date string.
 */
package com.brivelix.content.detail.impl.shortvideo.reward

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type
import java.util.Locale

data class ShortVideoRewardStatusResp(
    @JsonAdapter(DateArrayAdapter::class)
    @SerializedName("budgetDate") val budgetDate: String?,
    @SerializedName("remainingRewardVideoCount") val remainingCount: Int?,
    @SerializedName("showCountdown") val showCountdown: Boolean?,
    @SerializedName("unavailableMessage") val unavailableMessage: String? = null
) {
    class DateArrayAdapter : JsonDeserializer<String?> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): String? {
            // Any other shape, such as a plain date string or a two-element array, becomes null
            // instead of raising an error.
            if (!json.isJsonArray || json.asJsonArray.size() != 3) return null
            val parts = json.asJsonArray.map { part ->
                if (!part.isJsonPrimitive || !part.asJsonPrimitive.isNumber) return null
                // A fractional number such as 3.5 reads as "3.5", fails toIntOrNull and also gives
                // null.
                part.asString.toIntOrNull() ?: return null
            }
            // For example, [7, 3, 9] formats as "0007-03-09".
            return String.format(Locale.ROOT, "%04d-%02d-%02d", parts[0], parts[1], parts[2])
        }
    }
}
