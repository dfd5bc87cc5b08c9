package com.brivelix.wuyouzd.bean.js

import kotlinx.serialization.Serializable

/** How a web page asks the app to pay; only the WeChat mini program is offered. */
@Serializable
enum class PayType(val desc: String) {
    WECHAT_MP("微信小程序支付"),
}
