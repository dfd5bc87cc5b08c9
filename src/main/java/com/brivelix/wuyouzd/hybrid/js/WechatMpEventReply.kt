/*
 * Wraps a WechatMpEvent in a success BaseResponse with code 0, encodes it as JSON and passes it to
 * the JsCallback's onSuccess.
 */
package com.brivelix.wuyouzd.hybrid.js

import com.brivelix.wuyouzd.bean.event.WechatMpEvent
import com.meldatra.libbase.hybrid.jsbride.JsCallback
import com.meldatra.libbase.network.base.BaseResponse
import app.util.JsonConfig
import kotlinx.serialization.SerializationException
import app.log.XLogger

class WechatMpEventReply(private val event: Any?, private val handler: JsCallback) {
    /**
     * 将微信小程序事件回传给 JS
     */
    fun reply() {
        // The cast requires event to be a WechatMpEvent and throws ClassCastException otherwise;
        // WechatMpEventCollector calls this only after an is-check.
        val mpEvent = event as WechatMpEvent
        val response = BaseResponse<WechatMpEvent>().apply {
            data = mpEvent
            code = 0
            msg = "success"
        }
        val result = try {
            JsonConfig.json.encodeToString(BaseResponse.serializer(WechatMpEvent.serializer()), response)
        } catch (e: SerializationException) {
            XLogger.error(
                "SerializationUtils",
                "Failed to serialize ${BaseResponse::class.simpleName}; error: ${e.message}"
            )
            null
        }
        // A serialization failure still reports success, with an empty JSON object as the payload.
        handler.onSuccess(result ?: "{}")
    }
}
