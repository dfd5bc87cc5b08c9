package com.brivelix.opsrouter.api

/** An operations link: a native jump type with its target, or a URL. */
data class OpsRouteRequest(
    val url: String = "",
    /** 1 course, 2 article, 3 video, 4 collection; 0 or null means the URL decides. */
    val jumpType: Int? = null,
    val jumpTarget: String? = null,
    val nativeContentExtras: Map<String, String> = emptyMap(),
    val h5TokenPolicy: H5TokenPolicy = H5TokenPolicy.FROM_SOURCE,
    val tokenSource: TokenSourceHint = TokenSourceHint.TENANT,
    val cookieInjectionPolicy: CookieInjectionPolicyHint = CookieInjectionPolicyHint.DEFAULT,
)

/** Whose token a web page gets. */
enum class TokenSourceHint { CENTER, TENANT }

/** Which token a web target uses: a fixed one, or the one the request names. */
enum class H5TokenPolicy { ALWAYS_TENANT, ALWAYS_CENTER, FROM_SOURCE }

/** Which cookies a web page gets. */
enum class CookieInjectionPolicyHint { DEFAULT, REMOTE_OPS_CONFIG }

/** Native content that a link opens. */
enum class NativeContentKind { COURSE, ARTICLE, VIDEO, COLLECTION, VIDEO_ARTICLE }
