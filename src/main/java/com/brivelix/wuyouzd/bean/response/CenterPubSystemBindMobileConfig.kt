package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

/**
 * 系统设置 - 是否强制用户绑定手机号
 */
@Serializable
data class CenterPubSystemBindMobileConfig(
    // 系统设置 - 用户是否需要绑定手机号
    val forceBindMobile: String,
    // 系统设置 - 业务是否需要绑定手机号
    val businessForceBindMobile: String,
) {
    /**
     * The empty companion object lets extension functions be declared on the type itself.
     */
    companion object {}
}
