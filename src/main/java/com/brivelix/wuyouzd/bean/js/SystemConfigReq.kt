package com.brivelix.wuyouzd.bean.js

import kotlinx.serialization.Serializable

//配置类
@Serializable
data class SystemConfigReq(
    val configKey: String?
)
