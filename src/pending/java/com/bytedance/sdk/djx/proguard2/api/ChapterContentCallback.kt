/*
 * Turns a raw string response into a ChapterResponse and reports it to an optional IApiCallback. A
 * network error, a non-OK API response, an unparseable body (code -3) and an exception during
 * handling (code -2) all reach onApiFailure as a DJXError. Each of these failures carries the
 * request id taken from the response headers. Only a parsed OK response reaches onApiSuccess, and
 * with a null callback every path just returns.
 */
package com.bytedance.sdk.djx.proguard2.api

import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.net.api.ErrCode
import com.bytedance.sdk.djx.net.api.IApiCallback
import com.bytedance.sdk.djx.net.cb.NetCallback
import com.bytedance.sdk.djx.net.req.NetBuilder
import com.bytedance.sdk.djx.net.req.NetResponse
import com.bytedance.sdk.djx.utils.JSON
import com.bytedance.sdk.djx.utils.LG
import com.bytedance.sdk.djx.utils.NetUtils
import com.bytedance.sdk.djx.proguard2.response.ChapterResponse

class ChapterContentCallback(
    private var callback: IApiCallback<ChapterResponse>?
) : NetCallback<String?>() {

    /**
     * The network code and message are passed on unchanged, with only the request id added.
     */
    override fun onNetError(
        builder: NetBuilder<out NetBuilder<*>>?,
        code: Int,
        msg: String?,
        throwable: Throwable?
    ) {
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
            // When JSON.build gives null, the -3 branch is taken instead of parsing.
            val jsonObject = JSON.build(response?.data)
            if (jsonObject != null) {
                val responseObj = ChapterResponse.parse(jsonObject)
                if (responseObj.isOk()) {
                    if (callback != null) {
                        callback!!.onApiSuccess(responseObj)
                    }
                } else {
                    // The API's own error is built from the parsed response, and responseObj is
                    // handed over as well so the caller can inspect it.
                    val error = responseObj.toDJXError()
                    NetUtils.injectReqId(error, builder?.mResponseHeaders)

                    if (callback != null) {
                        callback!!.onApiFailure(error, responseObj)
                    }
                }
            } else {
                LG.w(
                    "NovReaderApi", ("getChapterContent error: code = -3, msg = "
                            + ErrCode.msg(-3))
                )

                val error = DJXError.build(
                    -3,
                    ErrCode.msg(-3)
                )
                NetUtils.injectReqId(error, builder?.mResponseHeaders)

                if (callback != null) {
                    callback!!.onApiFailure(error, null)
                }
            }
        } catch (e: Throwable) {
            LG.e("NovReaderApi", "callback error", e)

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
