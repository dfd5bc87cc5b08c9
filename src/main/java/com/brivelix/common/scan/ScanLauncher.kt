package com.brivelix.common.scan

import android.content.Context
import android.content.Intent

/** Opens the QR code scanner; its result carries the scanned text under CameraScan.SCAN_RESULT. */
object ScanLauncher {
    fun createIntent(context: Context): Intent = Intent(context, CommonScanActivity::class.java)
}
