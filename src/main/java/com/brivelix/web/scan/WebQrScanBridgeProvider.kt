/*
 * Registers the scanQrCode bridge method. It checks that the page's activity is still alive, then
 * on the main thread registers a one-off result launcher and starts the scanner. It returns null,
 * so the page first gets a pending answer. The scanner's result later completes the callback with
 * the text read, or with the error "cancelled" when the user backs out or nothing was read.
 */
package com.brivelix.web.scan

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.brivelix.common.scan.ScanLauncher
import com.brivelix.web.bridge.WebBridgeProvider
import com.brivelix.web.bridge.WebBridgeRegistry
import com.brivelix.web.bridge.WebBridgeResult
import com.king.camera.scan.CameraScan
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/** scanQrCode: opens the scanner and answers with the text it read. */
class WebQrScanBridgeProvider : WebBridgeProvider {

    override fun register(registry: WebBridgeRegistry) {
        registry.register(name = "scanQrCode") { context, _, callback ->
            val activity = context.activity as? ComponentActivity
                ?: return@register WebBridgeResult.error(message = "page unavailable")
            if (activity.isFinishing || activity.isDestroyed) return@register WebBridgeResult.error(message = "page unavailable")
            activity.runOnUiThread {
                var launcher: androidx.activity.result.ActivityResultLauncher<android.content.Intent>? = null
                // Registering on the registry directly works after onCreate. The counter keeps
                // each call's key unique, for example web_qr_scan_1 and then web_qr_scan_2, and
                // the launcher unregisters itself once its result arrives.
                launcher = activity.activityResultRegistry.register(
                    "web_qr_scan_" + requests.incrementAndGet(),
                    ActivityResultContracts.StartActivityForResult(),
                ) { result ->
                    launcher?.unregister()
                    val text = result.data?.let { CameraScan.parseScanResult(it) }
                    callback.complete(
                        if (result.resultCode == Activity.RESULT_OK && !text.isNullOrEmpty()) {
                            WebBridgeResult.success(JSONObject().put("result", text))
                        } else {
                            WebBridgeResult.error(message = "cancelled")
                        },
                    )
                }
                launcher.launch(ScanLauncher.createIntent(activity))
            }
            null
        }
    }

    private companion object {
        /**
         * Shared by all instances, so keys stay unique across the whole process.
         */
        val requests = AtomicInteger()
    }
}
