package com.brivelix.web.auth

/** Whose sign-in a web page carries. */
enum class WebAuthMode { NONE, CENTER, TENANT }

/** The host's access tokens for web pages. */
fun interface WebAuthProvider {
    /** The token for [mode], or null when that session is absent. */
    fun accessToken(mode: WebAuthMode): String?
}

object WebAuthProviderStore {
    @Volatile
    var provider: WebAuthProvider? = null
}
