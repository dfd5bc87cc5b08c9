/*
 * Turns legacy brand-scheme links into native route targets by rewriting them to the ydj scheme
 * for NativeRouteParser. It also supplies queryParameters, a lenient query-string reader, and
 * decode, which keeps the raw text when percent-decoding fails.
 */
package com.brivelix.opsrouter.impl.parse

import com.brivelix.opsrouter.api.OpsRouteTarget
import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/** Legacy brand links ("brivelix2025://host/route?…") read as the native route of the same name. */
class BrivelixUrlSchemeParser(
    private val nativeRouteParser: NativeRouteParser = NativeRouteParser(),
) {
    fun parse(url: String): OpsRouteTarget? {
        val uri = runCatching { URI(url) }.getOrNull() ?: return null
        if (uri.scheme != LEGACY_SCHEME) return null
        val route = uri.path?.trim('/')?.takeIf { it.isNotEmpty() } ?: return null
        // The raw query is kept still encoded, so the native parser decodes it only once.
        val query = uri.rawQuery?.let { "?$it" }.orEmpty()
        return nativeRouteParser.parse("ydj://$route$query")
    }

    private companion object {
        const val LEGACY_SCHEME = "brivelix2025"
    }
}

/** The decoded query parameters of [url]; the first value of a repeated key wins. */
internal fun queryParameters(url: String): Map<String, String> {
    val query = url.substringAfter('?', "").substringBefore('#')
    if (query.isEmpty()) return emptyMap()
    val result = linkedMapOf<String, String>()
    query.split('&').forEach { part ->
        if (part.isEmpty()) return@forEach
        val key = decode(part.substringBefore('='))
        val value = decode(part.substringAfter('=', ""))
        // Only the first value of a key is kept, so a=1&a=2 gives a=1; a part with no '=' maps to
        // an empty value.
        if (key.isNotEmpty() && key !in result) result[key] = value
    }
    return result
}

/**
 * Malformed escapes such as a lone % make URLDecoder throw; the undecoded text is kept instead.
 */
private fun decode(text: String): String =
    runCatching { URLDecoder.decode(text, StandardCharsets.UTF_8.name()) }.getOrDefault(text)
