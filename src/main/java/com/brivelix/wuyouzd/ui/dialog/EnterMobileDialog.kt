/*
 * A centred dialog, 304 dp wide, that pre-fills the current mobile, takes a new number and an SMS
 * code, and sends them through EnterMobileVM. Two flows are collected in onViewCreated. A
 * successful SMS send starts a 60-second countdown on the send button. A successful change shows a
 * toast, passes the number in the field to the callback, and dismisses. Errors on either flow only
 * show a toast and keep the dialog open, and loading states are ignored. setMobileCallback must be
 * called before the change succeeds, or the new number is not passed on.
 */
package com.brivelix.wuyouzd.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.model2.UiState
import app.util.DensityUtil
import com.brivelix.wuyouzd.databinding.DialogEnterMobileBinding
import com.brivelix.wuyouzd.vm.EnterMobileVM
import com.meldatra.libbase.extensions.createCountDownFlow
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.view.base.BaseVMFgDialog
import kotlinx.coroutines.launch
import model.DialogStyle

/**
 * Changes the tenant account's mobile: the number, an SMS code sent to it, then the change; the
 * new number goes to the callback once the server has taken it.
 */
class EnterMobileDialog(private val currentMobile: String) :
    BaseVMFgDialog<EnterMobileVM, DialogEnterMobileBinding>(DialogEnterMobileBinding::inflate) {

    /**
     * Nullable: without a callback, a successful change still shows its toast and dismisses.
     */
    private var mobileCallback: ((String) -> Unit)? = null

    fun setMobileCallback(callback: (String) -> Unit) {
        mobileCallback = callback
    }

    override fun getDialogStyle(): DialogStyle = DialogStyle.ACPL
    override fun getDialogWidth(): Int = DensityUtil.dp(304)
    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
    override fun getGravity(): Int = Gravity.CENTER

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = getBinding()
        // Pre-filled only when every character is a digit: "13800138000" fills the field, while
        // "138****8000" leaves it empty; an empty string also passes all and sets empty text.
        if (currentMobile.all { it.isDigit() }) binding.mobileNumber.setText(currentMobile)
        binding.clear.setOnClickListener { binding.mobileNumber.setText("") }
        binding.cancel.setScaleClickListener { dismissAllowingStateLoss() }
        binding.btnSendCode.setScaleClickListener {
            val mobile = binding.mobileNumber.text.toString().trim()
            // The same 11-character length check as confirm; only a valid length sends a request.
            if (mobile.length != 11) showToast("请输入正确的手机号") else getViewModel().sendSmsCode(mobile)
        }
        binding.ok.setScaleClickListener {
            val mobile = binding.mobileNumber.text.toString().trim()
            val code = binding.smsCode.text.toString().trim()
            when {
                mobile.length != 11 -> showToast("请输入正确的手机号")
                code.isEmpty() -> showToast("请输入验证码")
                else -> getViewModel().bindMobile(mobile, code)
            }
        }
        lifecycleScope.launch {
            getViewModel().smsState.collect { state ->
                when (state) {
                    is UiState.ErrorState -> showToast(state.message)
                    is UiState.SuccessState -> binding.btnSendCode.createCountDownFlow(lifecycleScope, "", "", 60, null)
                    else -> {}
                }
            }
        }
        lifecycleScope.launch {
            getViewModel().bindState.collect { state ->
                when (state) {
                    is UiState.ErrorState -> showToast(state.message)
                    is UiState.SuccessState -> {
                        showToast("修改成功")
                        // The number is read from the field when the success arrives, not taken
                        // from the request that was sent.
                        mobileCallback?.invoke(binding.mobileNumber.text.toString().trim())
                        // Allowing state loss lets the dialog close even if the host's state has
                        // already been saved.
                        dismissAllowingStateLoss()
                    }
                    else -> {}
                }
            }
        }
    }
}
