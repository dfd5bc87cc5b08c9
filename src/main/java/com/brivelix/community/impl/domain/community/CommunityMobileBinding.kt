package com.brivelix.community.impl.domain.community

/**
 * 个人中心绑定状态展示模型。
 *
 * @property bound 后端是否已绑定手机号。
 * @property maskedMobile 后端返回的脱敏手机号。
 */
data class CommunityMobileBinding(
    val bound: Boolean,
    val maskedMobile: String? = null,
)
