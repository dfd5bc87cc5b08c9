/*
 * Parses the string reply of a story favorite request into a StoryResponse and reports the result
 * to an optional IApiCallback. onNetError turns a transport failure into an error right away.
 * onNetSuccess parses the JSON body, calls onApiSuccess when isOk holds, and otherwise passes an
 * error from toDJXError along with the parsed response. A body that fails to parse, or any
 * exception, is reported as error code -3 with no response object.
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

internal class StoryFavoriteRetryCallback(
    val callback: IApiCallback<StoryResponse>?
) : NetCallback<String>() {

    override fun onNetError(
        builder: NetBuilder<out NetBuilder<*>>?, code: Int, msg: String?, exception: Throwable?
    ) {
        // No StoryResponse exists at this point, so the failure passes null as its response
        // argument.
        callback?.onApiFailure(NovActionApi.buildError(code, msg, builder), null)
    }

    override fun onNetSuccess(builder: NetBuilder<out NetBuilder<*>>?, response: NetResponse<String>?) {
        try {
            val json = JSON.build(response?.data)
            if (json != null) {
                val storyResp = StoryResponse.fromJson(json)
                // A body can parse and still fail; only isOk sends it to onApiSuccess.
                if (storyResp.isOk) {
                    callback?.onApiSuccess(storyResp)
                } else {
                    val code = storyResp.code
                    if (TextUtils.isEmpty(storyResp.msg)) {
                        ErrCode.msg(code)
                    }
                    val e = storyResp.toDJXError()
                    // The request id from the response headers is added to the error before it
                    // reaches the callback.
                    NetUtils.injectReqId(e, builder?.mResponseHeaders)
                    callback?.onApiFailure(e, storyResp)
                }
            } else {
                // JSON.build gave null, so the body is not usable JSON and is reported as -3
                // rather than parsed further.
                LG.w("NovActionApi", "postStoryFavorite error: code = -3, msg = ${ErrCode.msg(-3)}")
                callback?.onApiFailure(NovActionApi.buildError(-3, ErrCode.msg(-3), builder), null)
            }
        } catch (ee: Throwable) {
            LG.e("NovActionApi", "callback error", ee)
            callback?.onApiFailure(NovActionApi.buildError(-3, ErrCode.msg(-3), builder), null)
        }
    }
}
