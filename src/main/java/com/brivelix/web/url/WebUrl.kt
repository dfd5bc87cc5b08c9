package com.brivelix.web.url

/** Turns a page path into the address to load; an absolute URL stays as it is. */
fun interface WebUrlResolver {
    fun resolve(pathOrUrl: String): String
}

object WebUrlResolverStore {
    @Volatile
    var resolver: WebUrlResolver? = null

    fun resolve(pathOrUrl: String): String = resolver?.resolve(pathOrUrl) ?: pathOrUrl
}
