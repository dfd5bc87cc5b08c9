package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

/**
 * 更新个人信息
 * @param code code
 */
@Serializable
data class UpdatePersonalInfoReq(val code: String)
