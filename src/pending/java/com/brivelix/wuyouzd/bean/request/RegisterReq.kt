/*
 * Holds a serializable registration request whose only required field is the login type.
 */
package com.brivelix.wuyouzd.bean.request

import com.brivelix.wuyouzd.bean.enums.LoginType
import com.brivelix.wuyouzd.comm.PushManager2
import kotlinx.serialization.Serializable

/**
 * jpushId defaults to PushManager2.getRegistrationId(), which is called again each time a request
 * is built without an explicit value.
 */
@Serializable
data class RegisterReq(
    val loginType: LoginType,
    val openId: String? = null,
    val unionId: String? = null,
    val mobile: String? = null,
    val smsCode: String? = null,
    val code: String? = null,
    val nickname: String? = null,
    val sex: Int? = null,
    val headImgUrl: String? = null,
    val jpushId: String? = PushManager2.getRegistrationId(),
) : BaseReq()
