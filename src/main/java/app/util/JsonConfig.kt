package app.util

import kotlinx.serialization.json.Json

/**
 * The Json instances of the app: json for requests and responses, anyJson for data from web pages.
 */
object JsonConfig {
    /**
     * Defaults are sent (device, version and scene of a request); unknown keys are skipped, and a
     * key the server leaves out reads as null.
     */
    val json = Json {
        encodeDefaults = true
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    /** Also reads loose JSON, as pages send it. */
    val anyJson = Json {
        encodeDefaults = true
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
    }
}
