package com.brivelix.architecture.network.component

import okhttp3.OkHttpClient

/** Adjusts the client that an API annotated with its class is built on. */
interface OkHttpCustomizer {
    fun customize(builder: OkHttpClient.Builder)
}
