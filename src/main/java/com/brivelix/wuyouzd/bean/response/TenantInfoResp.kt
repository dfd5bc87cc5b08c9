/*
 * Carries a tenant record decoded by kotlinx.serialization, with every field nullable.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

/**
 * Properties have no defaults, so decoding needs each key present unless the Json setup relaxes
 * that, though any value may be null.
 */
@Serializable
data class TenantInfoResp(
    val id: Long?,
    val tenantID: Long?,
    val tenantName: String?,
    val tenantShortName: String?,
    val appClientName: String?,
    val domain: String?,
    val tenantLogo: String?,
    val environmentID: Long?,
    val status: Long?,
    val createTime: String?,
    val updateTime: String?,
    val creator: String?,
    val updater: String?
)
