package com.brivelix.web.cookie

import com.brivelix.web.auth.WebAuthMode

/** The cookies ("name=value") the host sets for a web page before it loads. */
fun interface WebCookieProvider {
    fun cookies(url: String, authMode: WebAuthMode): List<String>
}

object WebCookieProviderStore {
    @Volatile
    var provider: WebCookieProvider? = null
}
