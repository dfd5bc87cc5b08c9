package com.brivelix.web.scheme

import android.net.Uri

/** Decides which links of a page leave the web container for another app. */
fun interface WebExternalSchemePolicy {
    fun shouldOpenExternally(uri: Uri): Boolean
}

object WebExternalSchemePolicyStore {
    @Volatile
    var policy: WebExternalSchemePolicy? = null
}

/** Every link that is not http(s), about: or a data URL goes to the app that handles it (dialer, mail, WeChat, …). */
class BrivelixWebExternalSchemePolicy : WebExternalSchemePolicy {
    override fun shouldOpenExternally(uri: Uri): Boolean =
        uri.scheme?.lowercase() !in setOf(null, "http", "https", "about", "data", "javascript", "file")
}
