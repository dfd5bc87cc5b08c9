/*
 * Shows a centered 280 dp dialog with a title, a subtitle and a QR code built from qrContent with
 * the app logo as an overlay. The properties must be set before the view is created, because
 * onViewCreated reads them once. A long press on the code area saves a snapshot of that area to
 * the gallery and shows a toast.
 */
package com.brivelix.wuyouzd.ui.dialog

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import model.DialogStyle
import app.util.DensityUtil
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.databinding.DialogPickupCodeBinding
import com.meldatra.libbase.extensions.createBitmapFromView
import com.meldatra.libbase.extensions.saveBitmapToGallery
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.view.base.BaseFgDialog
import com.king.zxing.util.CodeUtils as QrCodeUtils

class PickupCodeDialog : BaseFgDialog<DialogPickupCodeBinding>(
    { inflater, parent, attachToParent ->
        DialogPickupCodeBinding.inflate(inflater, parent, attachToParent)
    }
) {

    // Converted with toString before encoding, so a null value is encoded as the text "null".
    var qrContent: String? = null

    var title: String? = null

    var subtitle: String? = null

    override fun getDialogWidth(): Int = DensityUtil.dp2pxInt(280)

    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getGravity(): Int = Gravity.CENTER

    override fun getDialogStyle(): DialogStyle = DialogStyle.ACPL

    // Always uses the same fixed tag.
    fun showIn(manager: FragmentManager) {
        show(manager, "pickup_code_dialog")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.title.text = title
        binding.desc.text = subtitle
        binding.qrcode.setImageBitmap(createQrBitmap())

        // 长按保存二维码图片
        binding.qrcodeLayout.setOnLongClickListener { v ->
            onQrLongClick(v)
        }

        binding.close.setScaleClickListener { onCloseClick() }
    }

    // Decodes the logo resource on every call and passes it as the overlay, with the content and
    // size 600, to the library's QR generator.
    fun createQrBitmap(): Bitmap {
        val overlay = BitmapFactory.decodeResource(resources, R.drawable.app_logo)
        return QrCodeUtils.createQRCode(qrContent.toString(), 600, overlay)
    }

    private fun onCloseClick() {
        dismissAllowingStateLoss()
    }

    // Snapshots the long-pressed layout, which includes everything drawn inside it, not just the
    // QR bitmap. The file name is timestamped so successive saves do not share a name. Returning
    // true consumes the long press.
    private fun onQrLongClick(view: View): Boolean {
        val bm = view.createBitmapFromView()
        saveBitmapToGallery(
            bm,
            requireContext(),
            "acme_${System.currentTimeMillis()}.jpg",
            "Acme"
        )
        showToast("${title}保存成功")
        return true
    }

}
