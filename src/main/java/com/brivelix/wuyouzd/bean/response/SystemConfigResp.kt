/*
 * Models one configuration key-value entry with audit metadata, serializable through
 * kotlinx.serialization.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

/**
 * No property has a default, so default Json decoding requires every key, though values may be
 * null.
 */
@Serializable
data class SystemConfigResp(
    val createTime: String?,
    val updateTime: String?,
    val creator: String?,
    val updater: String?,
    val deleted: Boolean?,
    val id: Long?,
    val configKey: String?,
    val configValue: String?,
    val status: Long?,
    val configTenantId: Long?,
    val configDesc: String?
)
