/*
 * Shows a centred dialog offering freeCount free make-up sign-ins, with the count highlighted in
 * orange inside the description. Its button runs onPositiveCallback and then dismisses the dialog.
 * Both values arrive only through the constructor, which is why onCreate closes any instance
 * restored from saved state. A tap outside the window also cancels it.
 */
package com.brivelix.wuyouzd.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentManager
import model.DialogStyle
import app.util.DensityUtil
import com.brivelix.wuyouzd.databinding.DialogSignResidueBinding
import com.meldatra.libbase.extensions.appendColoredText
import com.meldatra.libbase.extensions.appendText
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.view.base.BaseFgDialog

/**
 * freeCount defaults to 0 and the callback to a no-op, so a construction with no arguments shows
 * "0" and the button only closes the dialog.
 */
class SignResidueDialog(private val freeCount:Int = 0, val onPositiveCallback: () -> Unit = {})
    :BaseFgDialog<DialogSignResidueBinding>(DialogSignResidueBinding::inflate) {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // freeCount and onPositiveCallback are not kept in the Bundle, so an instance the
        // framework recreates closes at once instead of showing without them.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun getDialogWidth(): Int {
        return DensityUtil.dp(304)
    }

    override fun getDialogHeight(): kotlin.Int {
        return DensityUtil.dp(294)
    }

    override fun getDialogStyle(): DialogStyle {
        return DialogStyle.ACPL
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    fun showResidue(fragmentManager: FragmentManager) {
        show(fragmentManager, "SignResidueDialog")
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Unlike PrivacyDialog, this dialog is cancelled by a touch outside its window.
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.desc
            .appendText("别担心！送您 ")
            .appendColoredText("${freeCount}次免费补签\n", Color.parseColor("#FF5500"))
            .appendText("立即补签，保持连签不断档")

        binding.btnOk.setScaleClickListener {
            // The callback runs while the dialog is still attached, and the dismissal follows it.
            onPositiveCallback.invoke()
            dismissAllowingStateLoss()
        }
    }
}
