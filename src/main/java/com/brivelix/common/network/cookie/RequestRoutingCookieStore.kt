package com.brivelix.common.network.cookie

import android.content.Context
import android.content.SharedPreferences

/** The routing cookie that requests carry to the server, kept across starts. */
object RequestRoutingCookieStore {

    private const val PREFERENCES = "common.request_routing_cookie"
    private const val KEY_COOKIE = "cookie"

    @Volatile
    private var preferences: SharedPreferences? = null

    fun initialize(context: Context) {
        preferences = context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    }

    /**
     * The Cookie header for a request whose own header is [requestCookie]: the routing cookie
     * added to it, or null to keep it as it is when there is no routing cookie.
     */
    fun cookieHeaderFor(requestCookie: String?): String? {
        val routing = preferences?.getString(KEY_COOKIE, null)?.takeIf { it.isNotBlank() } ?: return null
        if (requestCookie.isNullOrBlank()) return routing
        val routingName = routing.substringBefore('=').trim()
        val kept = requestCookie.split(';').map { it.trim() }
            .filter { it.isNotEmpty() && it.substringBefore('=').trim() != routingName }
        return (kept + routing).joinToString("; ")
    }
}
