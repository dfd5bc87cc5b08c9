package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

/**
 * 用户资产
 * @param userId  userId
 */
@Serializable
data class UserPropertyReq(
        val userId: String
)
