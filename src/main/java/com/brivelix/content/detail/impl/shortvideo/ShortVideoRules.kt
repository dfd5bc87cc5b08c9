/*
 * Validation helpers for short-video features that share one strict Gson instance and otherwise
 * keep no state. The helpers read a percentage from loosely shaped JSON, pick the current tenant's
 * product from an item, decide whether playback has reached a percentage of the duration, check
 * URLs and derive a hashed cache key.
 */
package com.brivelix.content.detail.impl.shortvideo

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.Strictness
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.security.MessageDigest

internal object ShortVideoRules {
    private val strictGson: Gson = GsonBuilder()
        .setStrictness(Strictness.STRICT)
        .create()
    /**
     * Used with matches, so the whole text must be 0 or 1–99 with no leading zero or sign, and
     * "100" fails.
     */
    private val percentPattern = Regex("0|[1-9][0-9]?")
    private val productIdPattern = Regex("[1-9][0-9]*")

    fun parsePercent(value: JsonElement?): Int? = try {
        // The object may also arrive serialized inside a JSON string.
        val jsonObject = when {
            // A JSON string is parsed again in strict mode, and malformed text throws, which the
            // catch turns into null.
            value?.isJsonPrimitive == true &&
                value.asJsonPrimitive.isString -> strictGson.fromJson(
                value.asString,
                JsonElement::class.java
            )

            else -> value
        }?.takeIf { it.isJsonObject }?.asJsonObject
        val raw = jsonObject?.get("value")
        // Only a numeric "value" passes, so 25 gives 25, while 12.5 or "25" as a string gives
        // null.
        raw?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }
            ?.asString
            ?.takeIf(percentPattern::matches)
            ?.toIntOrNull()
    } catch (error: RuntimeException) {
        null
    }

    fun selectProduct(
        item: ShortVideoItem?,
        tenantId: Long?
    ): ShortVideoProduct? {
        // The item must be explicitly mounted and the tenant id positive before any product is
        // considered.
        if (item?.productMounted != true || tenantId == null || tenantId <= 0L) return null
        val tenantProducts = item.products.filter { it.tenantId == tenantId }
        // Null when the tenant has no product or more than one.
        val product = tenantProducts.singleOrNull()
        return product?.takeIf {
            // The id must be digits without a leading zero and also fit in a Long, so an oversized
            // digit string is rejected.
            it.enabled &&
                it.name.isNotBlank() &&
                isHttpUrl(it.imageUrl) &&
                productIdPattern.matches(it.productId) &&
                it.productId.toLongOrNull() != null
        }
    }

    fun reachedThreshold(
        percent: Int?,
        positionMs: Long,
        durationMs: Long,
        started: Boolean
    ): Boolean {
        val p = percent ?: return false
        if (p < 0 || p >= 100) return false
        // Zero percent counts as reached as soon as playback has started, whatever the position.
        if (p == 0) return started
        if (durationMs <= 0L || positionMs < 0L) return false
        // ceil(durationMs * p / 100) computed without overflowing
        val target = durationMs / 100L * p +
            (durationMs % 100L * p + 99L) / 100L
        // With durationMs 12345 and p 30, the target is 3690 + 14 = 3704, which is 3703.5 rounded
        // up, so position 3703 is not enough.
        return positionMs >= target
    }

    fun isHttpUrl(value: String): Boolean = value.toHttpUrlOrNull() != null

    /**
     * Lowercase hex SHA-256 of the key's UTF-8 bytes, always 64 characters.
     */
    fun configCacheKey(environmentKey: String): String = MessageDigest
        .getInstance("SHA-256")
        .digest(environmentKey.toByteArray())
        .joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
