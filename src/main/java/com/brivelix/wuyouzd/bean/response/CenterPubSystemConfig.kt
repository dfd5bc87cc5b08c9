/*
 * Holds one system configuration entry (key, value, status and description, plus creation, update
 * and deletion audit fields) that kotlinx.serialization decodes from a response.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

/**
 * Every property is nullable but has no default, so with default Json settings each key must be
 * present in the payload, though its value may be null.
 */
@Serializable
data class CenterPubSystemConfig(
    /**
     * 创建时间
     */
    val createTime: String?,

    /**
     * 更新时间
     */
    val updateTime: String?,

    /**
     * 创建人
     */
    val creator: String?,

    /**
     * 更新人
     */
    val updater: String?,

    /**
     * 删除标记
     */
    val deleted: Boolean?,

    val id: Long?,
    /**
     * 配置名称
     */
    val configKey: String?,

    /**
     * 配置内容
     */
    val configValue: String?,

    /**
     * 配置状态
     */
    val status: Long?,

    /**
     * 配置描述
     */
    val configDesc: String?
)
