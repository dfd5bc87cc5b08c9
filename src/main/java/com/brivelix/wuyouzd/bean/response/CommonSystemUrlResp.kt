/*
 * Holds URL strings, a list of BornURL entries and an id, decoded by kotlinx.serialization; every
 * field is nullable and has no default.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

@Serializable
data class CommonSystemUrlResp(
    val entranceUrl: String?,
    val authUrl: String?,
    val bornAmsUrl: String?,
    val bornUrl: List<BornURL>?,
    val payUrl: String?,
    val receiptUrl: String?,
    val id: Long?,
)
