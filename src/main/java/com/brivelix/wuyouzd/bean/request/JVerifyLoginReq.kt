/*
 * Serializable request body holding one optional token, which defaults to null, and extending
 * BaseReq.
 */
package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

@Serializable
data class JVerifyLoginReq(
    val token: String? = null
):BaseReq()
