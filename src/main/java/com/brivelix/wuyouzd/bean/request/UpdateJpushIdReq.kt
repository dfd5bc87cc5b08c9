package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

/**
 * 更新推送设备ID
 */
@Serializable
data class UpdateJpushIdReq(
    val jpushId: String
)
