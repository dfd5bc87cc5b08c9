/*
 * Turns the scanner's activity result into a JSON reply for the web page. On RESULT_OK with a
 * SCAN_RESULT string it sends a code-0 BaseResponse wrapping ScanQrCodeCallback through onSuccess;
 * a missing string goes to onFailure. Whatever the outcome, the launcher is unregistered and the
 * observer currently held in the Ref.ObjectRef is removed from the activity, so each launcher
 * handles one result.
 */
package com.brivelix.wuyouzd.hybrid.js

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.LifecycleEventObserver
import com.brivelix.wuyouzd.bean.js.ScanQrCodeCallback
import com.king.camera.scan.CameraScan
import com.meldatra.libbase.extensions.getLauncher
import com.meldatra.libbase.hybrid.jsbride.JsCallback
import com.meldatra.libbase.network.base.BaseResponse
import app.util.JsonConfig
import kotlin.jvm.internal.Ref
import kotlinx.serialization.SerializationException
import launcher.LauncherRef
import app.log.XLogger

private const val TAG = "BriveLixJsBridge"

/**
 * 扫码结果回调处理类
 */
class ScanQrCodeResultCallback<O>(
    private val activity: ComponentActivity,
    private val lifecycleObserver: Ref.ObjectRef<LifecycleEventObserver>,
    private val launcher: LauncherRef,
    private val handler: JsCallback
) : ActivityResultCallback<O> {

    override fun onActivityResult(result: O) {
        // handleScanResult reads resultCode and data, so the generic result is passed on as an
        // ActivityResult.
        handleScanResult(result as ActivityResult)
    }

    fun handleScanResult(result: ActivityResult) {
        try {
            // Any other result code, such as a cancelled scan, sends nothing to the handler; only
            // the cleanup in finally runs.
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                val qrCode = data?.getStringExtra(CameraScan.SCAN_RESULT)
                XLogger.info(TAG, "scanQrCode: $qrCode")
                if (qrCode != null) {
                    val response = BaseResponse<ScanQrCodeCallback>()
                    response.data = ScanQrCodeCallback(qrCode)
                    response.code = 0
                    response.msg = "success"
                    val responseJson = try {
                        JsonConfig.json.encodeToString(
                            BaseResponse.serializer(ScanQrCodeCallback.serializer()),
                            response
                        )
                    } catch (e: SerializationException) {
                        XLogger.error(
                            "SerializationUtils",
                            "Failed to serialize ${BaseResponse::class.simpleName}; error: ${e.message}"
                        )
                        null
                    }
                    // If encoding fails, the web page still gets "{}" through onSuccess rather
                    // than a failure.
                    handler.onSuccess(responseJson ?: "{}")
                } else {
                    XLogger.error(TAG, "扫码结果为空")
                    handler.onFailure(
                        BaseResponse.toJson(msg = "扫码结果为空"
                        )
                    )
                }
            }
        } finally {
            // Because this is in finally, the unregister also happens when a handler call throws.
            launcher.getLauncher().unregister()
            // The observer is read from the ref at this moment, so whatever was stored there after
            // construction is the one removed.
            activity.lifecycle.removeObserver(lifecycleObserver.element)
        }
    }
}
