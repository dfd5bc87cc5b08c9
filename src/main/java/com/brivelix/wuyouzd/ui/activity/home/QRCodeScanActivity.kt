/*
 * Returns QR text to the calling screen, taken either from live camera frames or from an image
 * picked from the gallery. Camera frames pass through the analyzer built in createAnalyzer and end
 * in onScanResultCallback. The album button goes through the storage-permission request, then
 * onPictureSelected, then decodeSelectedImage. Both paths stop frame analysis, put the text under
 * CameraScan.SCAN_RESULT with RESULT_OK and finish. The gallery path alone uses the shared
 * loadingDialog field through its show and dismiss helpers.
 */
package com.brivelix.wuyouzd.ui.activity.home

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.graphics.BitmapFactory
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.PictureSelectorHelper
import app.QrCodeHelper
import app.requestStoragePermission
import app.dialog.DialogFactory
import com.brivelix.wuyouzd.R
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer
import com.king.zxing.BarcodeCameraScanActivity
import com.luck.picture.lib.entity.LocalMedia
import com.meldatra.libbase.R as LibBaseR
import com.meldatra.libbase.extensions.decodeUriToBitmap
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.QRCodeAnalyzer
import picker.select.PictureChooser

class QRCodeScanActivity : BarcodeCameraScanActivity() {

    private var pictureLauncher: PictureChooser? = null

    private var loadingDialog: Dialog? = null

    override fun initUI() {
        super.initUI()
        // The picker is built before the click listener is set; if it is still null when the
        // button is tapped, the tap does nothing.
        pictureLauncher = PictureSelectorHelper.buildSelector(
            this,
            enableCrop = false
        )
        findViewById<View>(R.id.album)!!.setScaleClickListener {
            val launcher = pictureLauncher ?: return@setScaleClickListener
            // The callback passes the grant flag, the picked media list and an error text straight
            // on, so failures surface as that text in a toast.
            launcher.requestStoragePermission(this) { granted, data, error ->
                onPictureSelected(granted, data, error)
            }
        }
    }

    override fun createAnalyzer(): Analyzer<Result> {
        val config = DecodeConfig()
        // Limits decoding to QR hints, turns off rotated-code retries and scans a centred area of
        // 0.8 of the preview, with both offsets zero.
        config
            .setHints(DecodeFormatManager.QR_CODE_HINTS)
            .setSupportVerticalCode(false)
            .setAreaRectRatio(0.8f)
            .setAreaRectVerticalOffset(0)
            .setAreaRectHorizontalOffset(0)
        return QRCodeAnalyzer(config)
    }

    override fun getLayoutId(): Int = R.layout.act_qrcode_snan

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // Analysis is stopped first so that a later frame cannot deliver a second result before
        // finish takes effect.
        cameraScan.setAnalyzeImage(false)
        val output = Intent().apply {
            putExtra(
                CameraScan.SCAN_RESULT,
                result.result.text
            )
        }
        setResult(RESULT_OK, output)
        finish()
    }

    override fun initCameraScan(cameraScan: CameraScan<Result>) {
        super.initCameraScan(cameraScan)
        cameraScan.setPlayBeep(true)
        cameraScan.setVibrate(true)
    }

    private fun onPictureSelected(
        success: Boolean,
        data: ArrayList<LocalMedia>?,
        errorMsg: String
    ) {
        if (success) decodeSelectedImage(data) else showToast(errorMsg)
    }

    // Decodes the first picked image off the main thread and returns its QR text as the scan result.
    fun decodeSelectedImage(localMedias: ArrayList<LocalMedia>?) {
        showLoadingDialog(cancelable = false)
        // The dialog is already showing here, so the null-or-empty branch must dismiss it before
        // returning.
        val image = localMedias?.getOrNull(0) ?: run {
            dismissLoadingDialog()
            showToast("未获取到图片")
            return
        }

        // Decoding runs on the IO dispatcher, and lifecycleScope cancels it if the activity is
        // destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val path = image.availablePath
            val result = runCatching {
                val bitmap = when {
                    path!!.startsWith("content://") -> Uri.parse(path).decodeUriToBitmap()
                    else -> BitmapFactory.decodeFile(path)
                } ?: throw IllegalStateException("Bitmap解析失败")

                check(!bitmap.isRecycled) { "Bitmap已被回收" }
                // An empty decode result counts as a failure, the same as null.
                QrCodeHelper.decodeScaled(bitmap)?.takeIf { it.isNotEmpty() }
                    ?: throw IllegalStateException("未识别到二维码")
            }

            // The dialog, the toasts and finish all touch the UI, so they run back on the main
            // thread.
            withContext(Dispatchers.Main) {
                result.fold(
                    onSuccess = {
                        dismissLoadingDialog()
                        cameraScan.setAnalyzeImage(false)
                        val output = Intent().apply {
                            putExtra(CameraScan.SCAN_RESULT, it)
                        }
                        setResult(RESULT_OK, output)
                        finish()
                    },
                    onFailure = {
                        when (it.message) {
                            "Bitmap解析失败" -> showToast("图片加载失败")
                            "Bitmap已被回收" -> showToast("图片加载失败")
                            "未识别到二维码" -> showToast("未识别到二维码")
                            else -> showToast("处理图片时发生错误")
                        }
                        dismissLoadingDialog()
                    }
                )
            }
        }
    }

    private fun showLoadingDialog(resId: Int = LibBaseR.string.waiting, cancelable: Boolean = true) {
        // If a dialog is already showing, it is kept; otherwise a new one replaces the field, so
        // at most one is shown.
        if (loadingDialog?.isShowing == true) return
        loadingDialog =
            DialogFactory.createDialogById(this, resId, cancelable)
        loadingDialog!!.show()
    }

    private fun dismissLoadingDialog() {
        // Dismiss only while showing, so repeated calls or a never-created dialog do nothing.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    companion object {}
}
