package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

/**
 * 微信登录openid
 * @property openid String?
 */
@Serializable
data class BindWechatResp(
    var brivelixOpenId:String? =null,
    var brivelixUnionId:String? =null,
    var openid: String? = null,
    var unionid: String? = null
)
