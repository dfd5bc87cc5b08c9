package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

/**
 * Fields are mutable and can be set after construction; source starts at 1.
 */
@Serializable
data class FeedBackReq(
    var source: Int? = 1,//来源
    var description: String? = null,//反馈内容
    var image: String? = null,//截图图片
    var phone: String? = null,//联系手机
    var acceptContact: Boolean? = null//是否接受回电： true: 接受；false:不接受
)
