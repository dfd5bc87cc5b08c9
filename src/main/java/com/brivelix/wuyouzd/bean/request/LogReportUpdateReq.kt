/*
 * Serializable request that sets a log report's status by id, with an optional url.
 */
package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

@Serializable
data class LogReportUpdateReq(
        val id: Long,
        val status: Int,
        val url: String? = null,
)
