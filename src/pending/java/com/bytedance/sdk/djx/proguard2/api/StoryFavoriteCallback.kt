/*
 * Turns the raw string reply of a story favorite request into a StoryResponse and hands it to an
 * IApiCallback, ending in one success or failure call on each normal path. A transport error is
 * passed straight on as an error built from the transport code and message. A body that parses as
 * JSON but whose isOk is false becomes a failure that still carries the parsed response. A body
 * that does not parse, or any thrown exception, falls back to code -3 with a null response.
 */
package com.bytedance.sdk.djx.proguard2.api

import android.text.TextUtils
import com.bytedance.sdk.djx.net.api.ErrCode
import com.bytedance.sdk.djx.net.api.IApiCallback
import com.bytedance.sdk.djx.net.cb.NetCallback
import com.bytedance.sdk.djx.net.req.NetBuilder
import com.bytedance.sdk.djx.net.req.NetResponse
import com.bytedance.sdk.djx.proguard2.model.StoryResponse
import com.bytedance.sdk.djx.utils.JSON
import com.bytedance.sdk.djx.utils.LG
import com.bytedance.sdk.djx.utils.NetUtils

/**
 * A null callback is allowed; the reply is still parsed, but no one is told the result.
 */
internal class StoryFavoriteCallback(val callback: IApiCallback<StoryResponse>?) : NetCallback<String>() {

    override fun onNetError(
        builder: NetBuilder<out NetBuilder<*>>?, code: Int, msg: String?, exception: Throwable?
    ) {
        callback?.onApiFailure(NovActionApi.buildError(code, msg, builder), null)
    }

    override fun onNetSuccess(builder: NetBuilder<out NetBuilder<*>>?, response: NetResponse<String>?) {
        try {
            val json = JSON.build(response?.data)
            if (json != null) {
                val storyResp = StoryResponse.fromJson(json)
                // isOk decides success; anything else is reported as a failure together with
                // storyResp, so the caller can read the server's own code and message.
                if (storyResp.isOk) {
                    callback?.onApiSuccess(storyResp)
                } else {
                    val code = storyResp.code
                    if (TextUtils.isEmpty(storyResp.msg)) {
                        ErrCode.msg(code)
                    }
                    val e = storyResp.toDJXError()
                    // The request id from the response headers is added to the error, so a failure
                    // can be traced back to its request.
                    NetUtils.injectReqId(e, builder?.mResponseHeaders)
                    callback?.onApiFailure(e, storyResp)
                }
            } else {
                LG.w("NovActionApi", "postStoryFavorite error: code = -3, msg = ${ErrCode.msg(-3)}")
                callback?.onApiFailure(NovActionApi.buildError(-3, ErrCode.msg(-3), builder), null)
            }
        } catch (ee: Throwable) {
            // Catching Throwable also traps exceptions thrown inside onApiSuccess, so the caller
            // may then get onApiFailure after a success call.
            LG.e("NovActionApi", "callback error", ee)
            callback?.onApiFailure(NovActionApi.buildError(-3, ErrCode.msg(-3), builder), null)
        }
    }
}
