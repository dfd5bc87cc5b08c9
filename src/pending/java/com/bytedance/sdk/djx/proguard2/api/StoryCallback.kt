/*
 * Turns a raw string response into a StoryResponse for an optional IApiCallback, following the
 * same four outcomes as the chapter callback. Network errors and exceptions raised during handling
 * (code -2) get the request id injected from the response headers. The failure for a non-OK
 * response and the -3 failure for an unparseable body are passed on without that id. Only a parsed
 * OK response reaches onApiSuccess.
 */
package com.bytedance.sdk.djx.proguard2.api

import android.text.TextUtils
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.net.api.ErrCode
import com.bytedance.sdk.djx.net.api.IApiCallback
import com.bytedance.sdk.djx.net.cb.NetCallback
import com.bytedance.sdk.djx.net.req.NetBuilder
import com.bytedance.sdk.djx.net.req.NetResponse
import com.bytedance.sdk.djx.utils.JSON
import com.bytedance.sdk.djx.utils.LG
import com.bytedance.sdk.djx.utils.NetUtils
import com.bytedance.sdk.djx.proguard2.response.StoryResponse

class StoryCallback(
    private var callback: IApiCallback<StoryResponse>?
) : NetCallback<String?>() {

    override fun onNetError(
        builder: NetBuilder<out NetBuilder<*>>?,
        code: Int,
        msg: String?,
        throwable: Throwable?
    ) {
        // The network code and message are kept as they are, and only the request id is added.
        val error = DJXError.build(code, msg)
        NetUtils.injectReqId(error, builder?.mResponseHeaders)
        if (callback != null) {
            callback!!.onApiFailure(error, null)
        }
    }

    override fun onNetSuccess(
        builder: NetBuilder<out NetBuilder<*>>?,
        response: NetResponse<String?>?
    ) {
        try {
            val jsonObject = JSON.build(response?.data)
            if (jsonObject != null) {
                val responseObj = StoryResponse.parse(jsonObject)
                if (responseObj.isOk()) {
                    if (callback != null) {
                        callback!!.onApiSuccess(responseObj)
                    }
                } else {
                    val apiCode: Int = responseObj.getCode()
                    var apiMsg = responseObj.getMsg()
                    if (TextUtils.isEmpty(apiMsg)) {
                        apiMsg = ErrCode.msg(apiCode)
                    }
                    if (callback != null) {
                        // The failure carries the response's own DJXError together with the parsed
                        // response.
                        callback!!.onApiFailure(responseObj.toDJXError(), responseObj)
                    }
                }
            } else {
                // -3 is used when JSON.build returns null, and the message is looked up from
                // ErrCode and logged before being reported.
                val apiCode = -3
                val apiMsg = ErrCode.msg(apiCode)
                LG.w("NovStoryApi", "getStory error: code = $apiCode, msg = $apiMsg")
                if (callback != null) {
                    callback!!.onApiFailure(
                        DJXError.build(
                            apiCode,
                            apiMsg
                        ), null
                    )
                }
            }
        } catch (e: Throwable) {
            LG.e("NovStoryApi", "callback error", e)
            val error = DJXError.build(
                -2,
                ErrCode.msg(-2)
            )
            NetUtils.injectReqId(error, builder?.mResponseHeaders)
            if (callback != null) {
                callback!!.onApiFailure(error, null)
            }
        }
    }
}
