package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

@Serializable
/**
 * 直播服务的登录/刷新 Token 返回模型。
 *
 * @property userId 当前登录用户 ID。
 * @property accessToken accessToken 的类型：String?，作用：保存登录相关的凭证。
 * @property refreshToken refreshToken 的类型：String?，作用：保存登录相关的凭证。
 * @property expiresTime expiresTime 的类型：Long?，作用：记录登录态或账户状态。
 * @property openid openid 的类型：String?，作用：保存登录相关的凭证。
 */
data class LiveTokenResp(
    var userId: Long? = null,
    var accessToken: String? = null,
    var refreshToken: String? = null,
    var expiresTime: Long? = null,
    var openid: String? = null
) {
    /**
     * 判断 Token 是否即将过期。
     *
     * @return 是否需要刷新。
     */
    fun isTokenExpiringSoon(): Boolean {
        // Null expiresTime returns false. Otherwise true when under 24 hours (86,400,000 ms)
        // remain or it has already passed; expiresTime is read as epoch milliseconds.
        return expiresTime?.minus(System.currentTimeMillis())?.let { it < 24 * 60 * 60 * 1000 } == true
    }

}
