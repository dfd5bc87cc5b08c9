/*
 * Serializable request body carrying a single nullable code string, extending BaseReq.
 */
package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

@Serializable
data class WechatLoginReq(val code: String?) : BaseReq()
