/*
 * Serializable login request extending BaseReq, with mobile and code both null unless given.
 */
package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

@Serializable
data class LoginReq(
        val mobile: String? = null,
        val code: String? = null,
) : BaseReq()
