package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

/**
 * 验证完成后下发手机号
 * @property mobile String?
 */
@Serializable
data class BindMobileByJVerifyResp (
     val mobile: String? = null
)
