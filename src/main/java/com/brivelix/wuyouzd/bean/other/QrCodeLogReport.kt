/*
 * Serializable URI parts (scheme, host, path and query), each null unless set.
 */
package com.brivelix.wuyouzd.bean.other

import kotlinx.serialization.Serializable

@Serializable
data class QrCodeLogReport(
    val scheme: String? = null,
    val host: String? = null,
    val path: String? = null,
    val query: String? = null,
)
