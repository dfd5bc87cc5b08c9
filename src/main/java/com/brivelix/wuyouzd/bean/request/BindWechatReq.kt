package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

/**
 * <p>ClassName: BindWechatReq.kt </p>
 * <p>Description: 绑定微信入参 </p>
 */
@Serializable
data class BindWechatReq(
    val code: String,
)
