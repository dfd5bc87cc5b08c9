/*
 * Shows a centred dialog announcing a sign-in reward, with signInfo.getRewardText() prefixed by
 * "+" and drawn in orange. Its button dismisses the dialog, and a tap outside also closes it.
 */
package com.brivelix.wuyouzd.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import model.DialogStyle
import app.util.DensityUtil
import com.brivelix.wuyouzd.bean.response.SignDailyRecordInfo
import com.brivelix.wuyouzd.databinding.DialogSignSucBinding
import com.meldatra.libbase.extensions.appendColoredText
import com.meldatra.libbase.extensions.appendText
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.view.base.BaseFgDialog

class SignSucDialog constructor():BaseFgDialog<DialogSignSucBinding>(DialogSignSucBinding::inflate){
    /**
     * This field has no constructor argument, so the caller must assign it after construction and
     * before the view is created, or onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var signInfo:SignDailyRecordInfo

    companion object {}

    override fun getDialogWidth(): Int {
        return DensityUtil.dp(304)
    }

    override fun getDialogHeight(): kotlin.Int {
        return DensityUtil.dp(350)
    }

    override fun getDialogStyle(): DialogStyle {
        return DialogStyle.ACPL
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.point.appendText("恭喜您获得 ")
            .appendColoredText("+${signInfo.getRewardText()}", Color.parseColor("#FF5500"))
        // The button only dismisses the dialog, because this dialog offers no callback.
        binding.btnOk.setScaleClickListener {
            dismissAllowingStateLoss()
        }
    }

}
