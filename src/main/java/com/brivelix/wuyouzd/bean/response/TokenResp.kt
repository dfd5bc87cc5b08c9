/*
 * Serializable token response that carries user, token and identifier fields, reports whether
 * expiry is under a day away, and merges identifiers from a BindWechatResp.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

@Serializable
data class TokenResp(
    var userId: Long? = null,
    var accessToken: String? = null,
    var refreshToken: String? = null,
    var expiresTime: Long? = null,
    var brivelixOpenId: String? = null,
    var brivelixUnionId: String? = null,
    var openid: String? = null,
    var unionid: String? = null,
    var mobile: String? = null,
    var appAuthCode: String? = null,
) {

    /**
     * True when under 86,400,000 ms remain, or expiry has already passed; a null expiresTime gives
     * false.
     */
    fun isTokenExpiringSoon() = expiresTime?.toLong()
        ?.let { it - System.currentTimeMillis() < 24 * 60 * 60 * 1000 } ?: false

    /**
     * Null fields in other keep the current values.
     */
    fun updateFrom(other: BindWechatResp) {
        this.brivelixOpenId = other.brivelixOpenId ?: this.brivelixOpenId
        this.brivelixUnionId = other.brivelixUnionId ?: this.brivelixUnionId
        this.openid = other.openid ?: this.openid
        this.unionid = other.unionid ?: this.unionid
    }
}
