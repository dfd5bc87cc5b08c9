/*
 * Converts a "ydj" scheme link into an OpsRouteTarget, or returns null when the link is not one it
 * recognises. parse builds a URI, derives a route key from the host and path, collects the query
 * parameters, and then tries each route family in turn: web page, live room, native content, main
 * tab, then feature page. Each family parser returns null for route keys it does not own, so the
 * elvis chain falls through to the next one. Helpers trim values and drop blank ones before they
 * reach a target's extras or query string. The class keeps no state between calls.
 */
package com.brivelix.opsrouter.impl.parse

import com.brivelix.opsrouter.api.CookieInjectionPolicyHint
import com.brivelix.opsrouter.api.FeaturePageKind
import com.brivelix.opsrouter.api.NativeContentKind
import com.brivelix.opsrouter.api.OpsRouteTarget
import com.brivelix.opsrouter.api.TokenSourceHint

import java.net.URI
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale

class NativeRouteParser {
    fun parse(url: String): OpsRouteTarget? {
        val uri = runCatching { URI(url) }.getOrNull() ?: return null
        if (!uri.scheme.equals(YDJ_SCHEME, ignoreCase = true)) return null
        val route = routeKey(uri) ?: return null
        val parameters = queryParameters(url)
        // No route key belongs to two families, so at most one parser produces a target. A family
        // that owns the route but rejects its parameters (for example "web" with no url) falls
        // through the remaining parsers and ends as null.
        return parseWeb(route, parameters)
            ?: parseLiveRoom(route, parameters)
            ?: parseNativeContent(route, parameters)
            ?: parseMainTab(route, parameters)
            ?: parseFeaturePage(route, parameters)
    }

    private fun parseWeb(route: String, parameters: Map<String, String>): OpsRouteTarget.Web? {
        if (route != ROUTE_WEB) return null
        // "url" wins over "path". Both values are trimmed, and if both are missing or blank the
        // link parses to null.
        val path = firstNotBlank(parameters["url"], parameters["path"]) ?: return null
        return OpsRouteTarget.Web(
            path = path,
            tokenSource = tokenSource(parameters["scope"]),
            cookiePolicy = cookiePolicy(parameters["cookie"])
        )
    }

    private fun parseLiveRoom(route: String, parameters: Map<String, String>): OpsRouteTarget.Web? {
        if (route != ROUTE_LIVE_ROOM) return null
        // The id is only required to be non-blank after trimming; unlike native content ids, it is
        // never parsed as a number.
        val activityId = parameters["id"]?.trim()?.takeIf(String::isNotBlank) ?: return null
        // linkedMapOf keeps insertion order, so activityId always comes first. Example:
        // id=42&title=Hi gives "/pages/index/alive?activityId=42&title=Hi". If both tenantId and
        // tenantid are present, each is copied under its own spelling.
        val extraParameters = linkedMapOf(LIVE_ROOM_ACTIVITY_ID_QUERY to activityId)
        putParameterIfNotBlank(extraParameters, parameters, "tenantId")
        putParameterIfNotBlank(extraParameters, parameters, "tenantid")
        putParameterIfNotBlank(extraParameters, parameters, "title")
        putParameterIfNotBlank(extraParameters, parameters, "source")
        return OpsRouteTarget.Web(
            path = buildRelativePath(LIVE_ROOM_PATH, extraParameters),
            tokenSource = TokenSourceHint.TENANT,
            cookiePolicy = CookieInjectionPolicyHint.DEFAULT
        )
    }

    private fun parseNativeContent(route: String, parameters: Map<String, String>): OpsRouteTarget.NativeContent? {
        val kind = when (route) {
            ROUTE_ARTICLE_DETAIL, ROUTE_ARTICLE_DETAIL_ALIAS -> NativeContentKind.ARTICLE
            ROUTE_VIDEO_COLLECTION, ROUTE_VIDEO_COLLECTION_ALIAS -> NativeContentKind.COLLECTION
            ROUTE_ARTICLE_VIDEO, ROUTE_ARTICLE_VIDEO_ALIAS -> NativeContentKind.VIDEO_ARTICLE
            ROUTE_VIDEO_PLAY, ROUTE_VIDEO_PLAY_ALIAS -> NativeContentKind.VIDEO
            ROUTE_COURSE_DETAIL, ROUTE_COURSE_DETAIL_ALIAS -> NativeContentKind.COURSE
            else -> return null
        }
        // The id must parse as a positive Long, so "0", "-3" and "abc" all give null.
        val id = parameters["id"]?.toLongOrNull()?.takeIf { it > 0 } ?: return null
        return OpsRouteTarget.NativeContent(
            kind = kind,
            id = id,
            extras = contentExtras(kind, parameters)
        )
    }

    private fun contentExtras(kind: NativeContentKind, parameters: Map<String, String>): Map<String, String> {
        val extras = linkedMapOf<String, String>()
        // feed_ids is used only for VIDEO, where it is stored under the key video_feed_ids rather
        // than its own name.
        val feedIds = parameters["feed_ids"]?.trim().orEmpty()
        if (kind == NativeContentKind.VIDEO && feedIds.isNotEmpty()) {
            extras["video_feed_ids"] = feedIds
        }
        // Each listed key is copied under the same name when it is non-blank after trimming. Any
        // parameter not in this list is dropped from the extras.
        for (key in listOf(
            "contentTypeSecondary",
            "source",
            "bannerId",
            "collectionId",
            "collectionTitle",
            "initialVideoId",
            "initialVideoID",
            "videoId",
            "source_page",
            "source_tab_id",
            "source_tab_name"
        )) {
            putContentExtra(extras, parameters, key)
        }
        // This runs after the copy loop. Example: a collection link with only videoId=9 ends with
        // both videoId=9 and video_feed_ids=9.
        putCollectionInitialVideoFeedIds(kind, extras, parameters)
        return extras
    }

    private fun putContentExtra(
        extras: MutableMap<String, String>,
        parameters: Map<String, String>,
        key: String
    ) {
        val value = parameters[key]?.trim().orEmpty()
        if (value.isNotEmpty()) {
            extras[key] = value
        }
    }

    private fun putCollectionInitialVideoFeedIds(
        kind: NativeContentKind,
        extras: MutableMap<String, String>,
        parameters: Map<String, String>
    ) {
        // Only collections are handled here, and an existing video_feed_ids entry is never
        // overwritten.
        if (kind != NativeContentKind.COLLECTION || extras.containsKey("video_feed_ids")) {
            return
        }
        val feedIds = firstNotBlank(
            parameters["initialVideoId"],
            parameters["initialVideoID"],
            parameters["videoId"]
        ) ?: return
        extras["video_feed_ids"] = feedIds
    }

    private fun parseMainTab(route: String, parameters: Map<String, String>): OpsRouteTarget.MainTab? {
        if (route != ROUTE_MAIN_TAB) return null
        // The tab value is not trimmed. A missing or whitespace-only value falls back to "HOME",
        // but a real value keeps any surrounding spaces.
        return OpsRouteTarget.MainTab(parameters["tab"]?.takeIf(String::isNotBlank) ?: "HOME")
    }

    private fun parseFeaturePage(route: String, parameters: Map<String, String>): OpsRouteTarget.FeaturePage? {
        return when (route) {
            ROUTE_HEALTH_HOME -> OpsRouteTarget.FeaturePage(FeaturePageKind.HEALTH_HOME)
            ROUTE_HEALTH_RECORD -> OpsRouteTarget.FeaturePage(FeaturePageKind.HEALTH_RECORD)
            ROUTE_COURSE_HOME -> OpsRouteTarget.FeaturePage(FeaturePageKind.ELDERLY_UNIVERSITY)
            ROUTE_COURSE_SEARCH, ROUTE_ARTICLE_SEARCH, ROUTE_LIFE_SEARCH -> {
                OpsRouteTarget.FeaturePage(FeaturePageKind.LIFE_SEARCH)
            }
            ROUTE_COMMUNITY_HOME -> OpsRouteTarget.FeaturePage(FeaturePageKind.COMMUNITY_HOME)
            ROUTE_COMMUNITY_PROFILE -> parseCommunityProfile(parameters)
            ROUTE_SMART_HARDWARE_SCALE -> OpsRouteTarget.FeaturePage(FeaturePageKind.IOT_SCALE_MEASURE)
            ROUTE_SMART_HARDWARE_SCALE_BIND -> {
                OpsRouteTarget.FeaturePage(FeaturePageKind.IOT_SCALE_CONNECT_PREP)
            }
            ROUTE_SMART_HARDWARE_SCALE_RECORDS -> {
                OpsRouteTarget.FeaturePage(FeaturePageKind.IOT_SCALE_HISTORY)
            }
            ROUTE_SMART_HARDWARE_SCALE_PROFILE -> {
                OpsRouteTarget.FeaturePage(FeaturePageKind.IOT_SCALE_USER_PROFILE)
            }
            ROUTE_SMART_HARDWARE_SCALE_DEVICE -> {
                OpsRouteTarget.FeaturePage(FeaturePageKind.IOT_SCALE_DEVICE_MANAGE)
            }
            ROUTE_SMART_HARDWARE_SCALE_REPORT -> parseScaleReport(parameters)
            "community/topic", "community/detail" -> {
                val id = parameters["id"]?.toLongOrNull() ?: 0L
                if (id <= 0L) return null
                // Community items receive the full query as extras.
                OpsRouteTarget.FeaturePage(
                    kind = if (route == "community/detail") {
                        FeaturePageKind.COMMUNITY_DETAIL
                    } else {
                        FeaturePageKind.COMMUNITY_TOPIC
                    },
                    extras = parameters
                )
            }
            ROUTE_USER_SIGN -> OpsRouteTarget.FeaturePage(FeaturePageKind.USER_SIGN)
            ROUTE_TASK_CENTER, ROUTE_TASK_CENTER_UNDERSCORE -> {
                OpsRouteTarget.FeaturePage(FeaturePageKind.TASK_CENTER)
            }
            ROUTE_AI_TOOL_CHANNEL -> OpsRouteTarget.FeaturePage(FeaturePageKind.AI_TOOL_CHANNEL)
            else -> null
        }
    }

    private fun parseScaleReport(parameters: Map<String, String>): OpsRouteTarget.FeaturePage? {
        // The value is written back with toString, so measurementId=007 arrives in the extras as
        // "7".
        val measurementId = parameters["measurementId"]?.toLongOrNull()?.takeIf { it > 0 } ?: return null
        return OpsRouteTarget.FeaturePage(
            kind = FeaturePageKind.IOT_SCALE_REPORT,
            extras = mapOf("measurementId" to measurementId.toString())
        )
    }

    private fun parseCommunityProfile(parameters: Map<String, String>): OpsRouteTarget.FeaturePage? {
        // As with the scale report, only the normalised positive id is forwarded and all other
        // parameters are dropped.
        val id = parameters["id"]?.toLongOrNull()?.takeIf { it > 0 } ?: return null
        return OpsRouteTarget.FeaturePage(
            kind = FeaturePageKind.COMMUNITY_PROFILE,
            extras = mapOf("id" to id.toString())
        )
    }

    // Route key is the host, followed by the path without surrounding slashes when present.
    private fun routeKey(uri: URI): String? {
        // java.net.URI leaves host null for authorities that are not valid host names, such as
        // "task_center" with its underscore. Falling back to rawAuthority keeps those route keys
        // reachable.
        val host = firstNotBlank(uri.host, uri.rawAuthority) ?: return null
        val path = uri.path?.trim('/')?.takeIf(String::isNotBlank)
        return if (path == null) host else "$host/$path"
    }

    private fun tokenSource(value: String?): TokenSourceHint {
        // Matching ignores case and surrounding spaces. An unknown or absent scope gives TENANT,
        // the same as "tenant".
        return when (value?.trim()?.lowercase(Locale.ROOT)) {
            "tenant" -> TokenSourceHint.TENANT
            "center" -> TokenSourceHint.CENTER
            else -> TokenSourceHint.TENANT
        }
    }

    private fun cookiePolicy(value: String?): CookieInjectionPolicyHint {
        // "remote" and "remote_ops_config" are both accepted for the remote policy. Anything else,
        // including absent, gives DEFAULT.
        return when (value?.trim()?.lowercase(Locale.ROOT)) {
            "remote", "remote_ops_config" -> CookieInjectionPolicyHint.REMOTE_OPS_CONFIG
            else -> CookieInjectionPolicyHint.DEFAULT
        }
    }

    /**
     * Returns the trimmed form of the first non-blank value. The sequence stops evaluating at the
     * first match.
     */
    private fun firstNotBlank(vararg values: String?): String? {
        return values.asSequence()
            .map { it?.trim() }
            .firstOrNull { !it.isNullOrBlank() }
    }

    private fun putParameterIfNotBlank(
        target: MutableMap<String, String>,
        source: Map<String, String>,
        key: String
    ) {
        val value = source[key]?.trim().orEmpty()
        if (value.isNotEmpty()) {
            target[key] = value
        }
    }

    private fun buildRelativePath(path: String, parameters: Map<String, String>): String {
        // With no parameters, the path is returned without a trailing "?".
        if (parameters.isEmpty()) return path
        // Keys and values are form-encoded with URLEncoder, so a title of "A&B C" becomes
        // "title=A%26B+C" and cannot break the query apart.
        val query = parameters.entries.joinToString("&") { (key, value) ->
            "${encodeQueryPart(key)}=${encodeQueryPart(value)}"
        }
        return "$path?$query"
    }

    private fun encodeQueryPart(text: String): String {
        return URLEncoder.encode(text, StandardCharsets.UTF_8.name())
    }

    private companion object {
        const val YDJ_SCHEME = "ydj"

        const val ROUTE_WEB = "web"
        const val ROUTE_LIVE_ROOM = "live/room"
        const val ROUTE_MAIN_TAB = "main/tab"

        const val ROUTE_HEALTH_HOME = "health/home"
        const val ROUTE_HEALTH_RECORD = "health/record"
        const val ROUTE_COURSE_HOME = "course/home"
        const val ROUTE_COURSE_SEARCH = "course/search"
        const val ROUTE_ARTICLE_SEARCH = "article/search"
        const val ROUTE_LIFE_SEARCH = "life/search"
        const val ROUTE_COMMUNITY_HOME = "community/home"
        const val ROUTE_COMMUNITY_PROFILE = "community/profile"
        const val ROUTE_SMART_HARDWARE_SCALE = "smart-hardware/scale"
        const val ROUTE_SMART_HARDWARE_SCALE_BIND = "smart-hardware/scale/bind"
        const val ROUTE_SMART_HARDWARE_SCALE_RECORDS = "smart-hardware/scale/records"
        const val ROUTE_SMART_HARDWARE_SCALE_PROFILE = "smart-hardware/scale/profile"
        const val ROUTE_SMART_HARDWARE_SCALE_DEVICE = "smart-hardware/scale/device"
        const val ROUTE_SMART_HARDWARE_SCALE_REPORT = "smart-hardware/scale/report"
        const val ROUTE_USER_SIGN = "user/sign"
        /**
         * Both the hyphen and underscore spellings map to the task center page. The underscore
         * form is reached only through the rawAuthority fallback in routeKey.
         */
        const val ROUTE_TASK_CENTER = "task-center"
        const val ROUTE_TASK_CENTER_UNDERSCORE = "task_center"
        const val ROUTE_AI_TOOL_CHANNEL = "ai-tool/channel"
        const val ROUTE_ARTICLE_DETAIL = "content/article"
        const val ROUTE_ARTICLE_DETAIL_ALIAS = "article/detail"
        const val ROUTE_VIDEO_COLLECTION = "content/video-collection"
        const val ROUTE_VIDEO_COLLECTION_ALIAS = "video/collection"
        const val ROUTE_ARTICLE_VIDEO = "content/article-video"
        const val ROUTE_ARTICLE_VIDEO_ALIAS = "video/article"
        const val ROUTE_VIDEO_PLAY = "content/video"
        const val ROUTE_VIDEO_PLAY_ALIAS = "video/detail"
        const val ROUTE_COURSE_DETAIL = "content/course"
        const val ROUTE_COURSE_DETAIL_ALIAS = "course/detail"
        /**
         * This relative path becomes the Web target path for live rooms, with the query string
         * from buildRelativePath appended.
         */
        const val LIVE_ROOM_PATH = "/pages/index/alive"
        const val LIVE_ROOM_ACTIVITY_ID_QUERY = "activityId"
    }
}
