/*
 * Holds serializable login session data: a token plus user info.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

@Serializable
data class UserBean(
    var token: TokenResp? = null,
    var userInfo: UserInfoBean? = null
) {
    val userId get() = token?.userId

    fun clean() {
        token = null
        userInfo = null
    }

    /**
     * Login status checks only the token, ignoring userInfo.
     */
    fun isLogin() = token != null
}
