/*
 * Wraps a single network call. It sends the auth event's code in an UpdatePersonalInfoReq to
 * updatePersonalInfo and returns the raw BaseResponse unchanged.
 */
package com.brivelix.wuyouzd.hybrid.js

import api.ApiServiceHolder
import com.brivelix.wuyouzd.bean.request.UpdatePersonalInfoReq
import com.brivelix.wuyouzd.bean.response.UserInfoBean
import com.meldatra.libbase.network.base.BaseResponse
import analytics.event.WechatAuthEvent

internal class UpdateUserInfoCall(
    private val event: WechatAuthEvent
) {
    suspend operator fun invoke(): BaseResponse<UserInfoBean> {
        return ApiServiceHolder.service.updatePersonalInfo(UpdatePersonalInfoReq(event.code))
    }
}
