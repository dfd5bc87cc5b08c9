package com.brivelix.opsrouter.impl.parse

import com.brivelix.opsrouter.api.FeaturePageKind
import com.brivelix.opsrouter.api.H5TokenPolicy
import com.brivelix.opsrouter.api.NativeContentKind
import com.brivelix.opsrouter.api.OpsRouteRequest
import com.brivelix.opsrouter.api.OpsRouteTarget
import com.brivelix.opsrouter.api.TokenSourceHint
import java.net.URI

class OpsRouteParser(
    private val expectedHost: String,
    private val strictHostCheck: Boolean = true,
    private val allowLegacyBrandRoutes: Boolean = false,
    private val nativeRouteParser: NativeRouteParser = NativeRouteParser(),
    private val legacyUrlSchemeParser: BrivelixUrlSchemeParser = BrivelixUrlSchemeParser()
) {

    fun parse(request: OpsRouteRequest): OpsRouteTarget? {
        // A non-zero jump type always decides the result, even when it cannot be resolved.
        val jumpType = request.jumpType
        if (jumpType != null && jumpType != 0) {
            return parseNativeJump(
                jumpType = jumpType,
                jumpTarget = request.jumpTarget,
                extras = request.nativeContentExtras
            )
        }

        // Whitespace is trimmed before every match below, and a blank URL gives null.
        val normalized = request.url.trim()
        if (normalized.isEmpty()) {
            return null
        }

        if (normalized.startsWith("http://", true) || normalized.startsWith("https://", true)) {
            return OpsRouteTarget.Web(
                path = normalized,
                tokenSource = resolveTokenSource(request.h5TokenPolicy, request.tokenSource),
                cookiePolicy = request.cookieInjectionPolicy
            )
        }

        // A community link rejected for a bad id is not final: it falls through to
        // NativeRouteParser and then the legacy parsers.
        parseCommunityLink(normalized)?.let { return it }
        nativeRouteParser.parse(normalized)?.let { return it }
        // Any URL containing "brivelix" anywhere, in any case, ends here. It never reaches
        // parseLegacyContentPage, even when the brand route returns null.
        if (normalized.contains("brivelix", ignoreCase = true)) {
            return parseLegacyBrandRoute(normalized)
        }
        return parseLegacyContentPage(normalized)
    }

    private fun parseCommunityLink(url: String): OpsRouteTarget.FeaturePage? {
        val path = url.substringBefore("?")
        val kind = when (path) {
            "content://page.community/topic/activity" -> FeaturePageKind.COMMUNITY_TOPIC
            "content://page.community/profile/detail" -> FeaturePageKind.COMMUNITY_PROFILE
            "content://page.community/content/detail" -> FeaturePageKind.COMMUNITY_DETAIL
            "content://page.community/home" -> FeaturePageKind.COMMUNITY_HOME
            else -> return null
        }
        val params = queryParameters(url)
        if (kind == FeaturePageKind.COMMUNITY_HOME) {
            return OpsRouteTarget.FeaturePage(kind = kind, extras = params)
        }
        val id = params["id"]?.toLongOrNull() ?: 0L
        if (id <= 0L) return null
        return OpsRouteTarget.FeaturePage(kind = kind, extras = params)
    }

    private fun parseNativeJump(
        jumpType: Int,
        jumpTarget: String?,
        extras: Map<String, String>
    ): OpsRouteTarget.NativeContent? {
        // A null or non-numeric jumpTarget gives null before the type is checked. For example,
        // type 3 with target "123" gives VIDEO with id 123, while type 5 gives null.
        val id = jumpTarget?.toLongOrNull() ?: return null
        val kind = when (jumpType) {
            1 -> NativeContentKind.COURSE
            2 -> NativeContentKind.ARTICLE
            3 -> NativeContentKind.VIDEO
            4 -> NativeContentKind.COLLECTION
            else -> return null
        }
        return OpsRouteTarget.NativeContent(
            kind = kind,
            id = id,
            extras = extras
        )
    }

    private fun parseLegacyBrandRoute(url: String): OpsRouteTarget? {
        if (!allowLegacyBrandRoutes) {
            return null
        }
        // The host table in parseLegacyHost is read only when the shared scheme parser returns
        // null.
        return legacyUrlSchemeParser.parse(url) ?: parseLegacyHost(url)
    }

    private fun parseLegacyHost(url: String): OpsRouteTarget? {
        // Bad URI syntax gives null instead of throwing. The scheme match is exact and
        // case-sensitive, and with strictHostCheck off any host, even none, passes.
        val uri = runCatching { URI(url) }.getOrNull() ?: return null
        if (uri.scheme != "brivelix2025") return null
        if (strictHostCheck && uri.host != expectedHost) return null

        // Only the path decides the target. A path of "/main" with "?tab=MINE" gives
        // MainTab("MINE"), a missing tab gives MainTab("HOME"), and unknown paths give null.
        return when (uri.path) {
            "/earn" -> OpsRouteTarget.MainTab("EARN")
            "/main" -> OpsRouteTarget.MainTab(queryParameters(url)["tab"] ?: "HOME")
            "/course" -> OpsRouteTarget.FeaturePage(FeaturePageKind.ELDERLY_UNIVERSITY)
            "/ai_tool_channel" -> OpsRouteTarget.FeaturePage(FeaturePageKind.AI_TOOL_CHANNEL)
            "/sign" -> OpsRouteTarget.FeaturePage(FeaturePageKind.USER_SIGN)
            else -> null
        }
    }

    private fun parseLegacyContentPage(url: String): OpsRouteTarget.FeaturePage? {
        if (!allowLegacyBrandRoutes) {
            return null
        }
        // These page URLs must match exactly, so any query string makes them miss. Only the
        // profile link is compared without its query.
        return when (url) {
            "content://page.health_manager" -> OpsRouteTarget.FeaturePage(FeaturePageKind.HEALTH_HOME)
            "content://page.health_record" -> OpsRouteTarget.FeaturePage(FeaturePageKind.HEALTH_RECORD)
            "content://page.elderly_univerity" -> OpsRouteTarget.FeaturePage(FeaturePageKind.ELDERLY_UNIVERSITY)
            "content://page.ai_tool_channel" -> OpsRouteTarget.FeaturePage(FeaturePageKind.AI_TOOL_CHANNEL)
            "content://page.task_center" -> OpsRouteTarget.FeaturePage(FeaturePageKind.TASK_CENTER)
            "content://page.community/home" -> OpsRouteTarget.FeaturePage(FeaturePageKind.COMMUNITY_HOME)
            else -> {
                if (url.substringBefore("?") == "content://page.community/profile/detail") {
                    parseLegacyCommunityProfile(url)
                } else {
                    null
                }
            }
        }
    }

    /**
     * Extras keep only the parsed id, so "?id=007&from=x" gives extras {id=7}.
     */
    private fun parseLegacyCommunityProfile(url: String): OpsRouteTarget.FeaturePage? {
        val id = queryParameters(url)["id"]?.toLongOrNull() ?: return null
        if (id <= 0L) return null
        return OpsRouteTarget.FeaturePage(
            kind = FeaturePageKind.COMMUNITY_PROFILE,
            extras = mapOf("id" to id.toString())
        )
    }

    /**
     * The policy overrides the request's hint except under FROM_SOURCE, so ALWAYS_CENTER yields
     * CENTER even when TENANT was requested.
     */
    private fun resolveTokenSource(
        policy: H5TokenPolicy,
        requestedSource: TokenSourceHint
    ): TokenSourceHint = when (policy) {
        H5TokenPolicy.ALWAYS_TENANT -> TokenSourceHint.TENANT
        H5TokenPolicy.ALWAYS_CENTER -> TokenSourceHint.CENTER
        H5TokenPolicy.FROM_SOURCE -> requestedSource
    }
}
