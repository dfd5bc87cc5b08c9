package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

/**
 * code has no default value, so every caller must pass it, even as null.
 */
@Serializable
/**
 * 直播服务用户登录请求模型。
 *
 * @property code code 的类型：String?，作用：保存登录相关的凭证。
 */
data class LiveUserLoginReq(
    val code: String?,
)
