/*
 * Serializable event report: nullable id plus string parameters, null when absent.
 */
package com.brivelix.wuyouzd.bean.js

import kotlinx.serialization.Serializable

@Serializable
data class EventReport(
    val eventId: String?,
    val params: Map<String, String>? = null,
)
