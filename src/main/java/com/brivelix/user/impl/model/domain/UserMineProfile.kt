package com.brivelix.user.impl.model.domain

/**
 * 用户中心领域模型（页面展示字段）。
 */
data class UserMineProfile(
    /** 用户ID。 */
    val userId: Long?,
    /** 头像地址。 */
    val avatarUrl: String?,
    /** 头像文本。 */
    val avatarText: String,
    /** 昵称。 */
    val nickname: String,
    /** 手机号原始值。 */
    val mobileRawText: String,
    /** 微信绑定状态。 */
    val wechatBound: Boolean,
    /** 手机号展示文本。 */
    val mobileText: String,
    /** 账号ID展示文本。 */
    val appIdText: String,
    /** 注册时间展示文本。 */
    val registerTimeText: String,
    /** 角色文本，默认为空字符串。 */
    val roleText: String = ""
)
