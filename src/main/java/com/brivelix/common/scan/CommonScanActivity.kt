/*
 * A full-screen barcode camera scanner built on the base scan activity: it shows its own layout
 * and returns the first decoded text as its result.
 */
package com.brivelix.common.scan

import android.app.Activity
import android.content.Intent
import android.view.View
import com.brivelix.common.R
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.CameraScan
import com.king.zxing.BarcodeCameraScanActivity

/** Camera QR code scanner; finishes with the first code it reads. */
class CommonScanActivity : BarcodeCameraScanActivity() {

    override fun getLayoutId(): Int = R.layout.common_scan_camera

    override fun initUI() {
        super.initUI()
        requireViewById<View>(R.id.common_scan_back).setOnClickListener { finish() }
    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // Analysis stops first, so no further frame can deliver a second result before the
        // activity closes.
        cameraScan.setAnalyzeImage(false)
        setResult(Activity.RESULT_OK, Intent().putExtra(CameraScan.SCAN_RESULT, result.result.text))
        finish()
    }
}
