package com.brivelix.common.network.routing

/** Where the app's servers are: the setting "backend.url" when given, else the address the code names. */
object ServerAddress {
    const val PROPERTY = "backend.url"

    fun resolve(defaultUrl: String): String =
        System.getProperty(PROPERTY)?.trim()?.takeIf { it.isNotEmpty() } ?: defaultUrl
}
