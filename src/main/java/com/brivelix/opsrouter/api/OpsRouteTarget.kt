package com.brivelix.opsrouter.api

/** What a parsed operations link opens. */
sealed interface OpsRouteTarget {
    /** A web page: an absolute URL or a path on the H5 host. */
    data class Web(
        val path: String,
        val tokenSource: TokenSourceHint,
        val cookiePolicy: CookieInjectionPolicyHint,
    ) : OpsRouteTarget

    data class NativeContent(
        val kind: NativeContentKind,
        val id: Long,
        val extras: Map<String, String> = emptyMap(),
    ) : OpsRouteTarget

    data class FeaturePage(
        val kind: FeaturePageKind,
        val extras: Map<String, String> = emptyMap(),
    ) : OpsRouteTarget

    /** A tab of the main screen, by name (HOME, …). */
    data class MainTab(val tab: String) : OpsRouteTarget
}
