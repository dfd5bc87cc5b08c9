/*
 * Immutable profile display values; each field has a default, so a bare instance yields
 * placeholder texts and no avatar URL.
 */
package com.brivelix.user.impl.model.ui

data class UserMineProfileUiState(
    val userId: Long? = null,
    val avatarUrl: String? = null,
    val avatarText: String = "悦",
    val nickname: String = "",
    val mobileText: String = "---",
    val wechatBound: Boolean = false,
    val appIdText: String = "ID：---",
    val roleText: String = "",
)
