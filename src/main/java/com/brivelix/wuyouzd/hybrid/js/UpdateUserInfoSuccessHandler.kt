/*
 * Success callback for a user-info update. It hides loading, then wraps a non-null UserInfoBean in
 * a BaseResponse with code 0 and passes its JSON to the JS callback's onSuccess. When the result
 * is null, it reports a failure JSON through onFailure instead.
 */
package com.brivelix.wuyouzd.hybrid.js

import com.brivelix.wuyouzd.bean.response.UserInfoBean
import com.meldatra.libbase.hybrid.jsbride.JsCallback
import com.meldatra.libbase.network.base.BaseResponse
import kotlinx.serialization.SerializationException
import app.log.XLogger
import app.util.JsonConfig

internal class UpdateUserInfoSuccessHandler(
    private val bridge: BriveLixJsBridge,
    private val handler: JsCallback
) : (UserInfoBean?) -> Unit {
    override fun invoke(userInfo: UserInfoBean?) {
        // Loading is hidden first, so it clears on both branches.
        bridge.hideLoading()
        if (userInfo != null) {
            // The envelope is built here, so JS always receives code 0 and msg success alongside
            // the user data.
            val response = BaseResponse<UserInfoBean>()
                .apply { data = userInfo; code = 0; msg = "success" }
            val json = try {
                JsonConfig.json.encodeToString(
                    BaseResponse.serializer(UserInfoBean.serializer()),
                    response
                )
            } catch (e: SerializationException) {
                XLogger.error(
                    "SerializationUtils",
                    "Failed to serialize ${BaseResponse::class.simpleName}; error: ${e.message}"
                )
                null
            }
            // Falls back to an empty JSON object when serialization fails
            handler.onSuccess(json ?: "{}")
        } else {
            XLogger.error(
                "BriveLixJsBridge",
                "刷新用户信息失败: 响应为空"
            )
            handler.onFailure(
                BaseResponse.toJson(
                    msg = "刷新用户信息失败: 响应为空"
                )
            )
        }
    }
}
