/*
 * Pulls a positive result id out of a bridge argument given as plain number text or as a JSON
 * object with resultId.
 */
package com.brivelix.community.impl.bean.js

import com.google.gson.JsonParser

internal object PuzzleCommunityShareParamParser {

    fun parseResultId(arg: Any): Long? {
        val raw = (arg as? String)?.trim() ?: arg.toString().trim()
        if (raw.isBlank()) return null
        return when {
            // Bad or non-object JSON is caught and yields null, and zero or negative ids are
            // dropped, so "0" gives null.
            raw.startsWith("{") -> runCatching {
                val json = JsonParser.parseString(raw).asJsonObject
                json["resultId"]
                    ?.takeIf { it.isJsonPrimitive }
                    ?.asString
                    ?.trim()
                    ?.toLongOrNull()
            }.getOrNull()
            else -> raw.toLongOrNull()
        }?.takeIf { it > 0 }
    }
}
