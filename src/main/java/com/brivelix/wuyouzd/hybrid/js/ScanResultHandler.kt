/*
 * Reads the scanned text from the scan activity's result and reports it to the page's JsCallback.
 * A missing text fails with a message, and a present one succeeds with a code 0 response carrying
 * it.
 */
package com.brivelix.wuyouzd.hybrid.js

import android.app.Activity
import androidx.activity.result.ActivityResult
import app.log.XLogger
import app.util.JsonConfig
import com.brivelix.wuyouzd.bean.js.ScanQrCodeCallback
import com.king.camera.scan.CameraScan
import com.meldatra.libbase.hybrid.jsbride.JsCallback
import com.meldatra.libbase.network.base.BaseResponse

/** Answers the page's scanQrCode with the scanned text; a cancelled scan gets no answer. */
class ScanResultHandler(private val result: ActivityResult, private val handler: JsCallback) {
    fun handle() {
        if (result.resultCode != Activity.RESULT_OK) return
        // Null data or a missing SCAN_RESULT extra both give null here, which takes the failure
        // branch.
        val qrCode = result.data?.getStringExtra(CameraScan.SCAN_RESULT)
        XLogger.info("BriveLixJsBridge", "scanQrCode: $qrCode")
        if (qrCode == null) {
            handler.onFailure(BaseResponse.toJson(msg = "扫码结果为空"))
            return
        }
        val response = BaseResponse<ScanQrCodeCallback>().apply {
            data = ScanQrCodeCallback(qrCode)
            code = 0
            msg = "success"
        }
        // The response is serialized to a JSON string with the shared JsonConfig.json before it
        // reaches onSuccess.
        handler.onSuccess(JsonConfig.json.encodeToString(BaseResponse.serializer(ScanQrCodeCallback.serializer()), response))
    }
}
