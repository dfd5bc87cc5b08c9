/*
 * Serializable check result; a missing report decodes as false, and a missing reportId as null.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

@Serializable
data class LogReportCheckResp(
    val report: Boolean? = false,
    val reportId: Long? = null
)
