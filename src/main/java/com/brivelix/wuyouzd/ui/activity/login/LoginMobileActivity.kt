/*
 * Validates a mobile number and SMS code typed by the user and passes them to the view model,
 * either to sign in or, when the activity was started with the boolean extra, to bind the number.
 * The listeners only fire requests. All results arrive through the three flows collected in
 * initData. A confirmed SMS send starts a 60-second countdown on the get-code button. The login
 * and bind results share one handler: it shows a progress dialog while loading, a toast on error,
 * and closes the screen on success.
 */
package com.brivelix.wuyouzd.ui.activity.login

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.model2.UiState
import com.brivelix.wuyouzd.databinding.ActLoginMobileBinding
import com.brivelix.wuyouzd.vm.LoginMobileVM
import com.meldatra.libbase.extensions.createCountDownFlow
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.view.base.BaseVMActivity
import kotlinx.coroutines.launch

/**
 * Sign-in with a mobile number and an SMS code, or, with the extra "isBindPhoneScene", binding a
 * mobile number to the signed-in account.
 */
class LoginMobileActivity : BaseVMActivity<LoginMobileVM, ActLoginMobileBinding>(ActLoginMobileBinding::inflate) {
    /**
     * Read once, on first use; a missing extra means the sign-in scene.
     */
    private val isBindPhoneScene by lazy { intent.getBooleanExtra("isBindPhoneScene", false) }

    override fun initView() {
        binding.toolbar.showBackAndTitle(if (isBindPhoneScene) "绑定手机号" else "手机号登录") { finish() }
        binding.login.text = if (isBindPhoneScene) "绑定" else "登录"
    }

    override fun initListener() {
        binding.getCode.setOnClickListener {
            val mobile = binding.mobile.text.toString().trim()
            // Only the length is checked, so any 11 characters pass; a 10-character entry gets the
            // toast and no request is made.
            if (mobile.length != 11) {
                showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            viewModel.sendSmsCode(isBindPhoneScene, mobile)
        }
        binding.login.setOnClickListener {
            val mobile = binding.mobile.text.toString().trim()
            val code = binding.authCode.text.toString().trim()
            // The checks run in order and stop at the first one that fails, so the agreement box
            // matters only once the number and code look valid; note that bindMobile takes the
            // code first while loginByMobile takes the number first.
            when {
                mobile.length != 11 -> showToast("请输入正确的手机号")
                code.isEmpty() -> showToast("请输入验证码")
                !binding.cbAgreement.isChecked -> showToast("请先阅读并同意用户协议和隐私政策")
                isBindPhoneScene -> viewModel.bindMobile(code, mobile)
                else -> viewModel.loginByMobile(mobile, code)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            viewModel.smsCodeState.collect { state ->
                when (state) {
                    is UiState.LoadingState -> showPbDialog()
                    is UiState.ErrorState -> { dismissPbDialog(); showToast(state.message) }
                    is UiState.SuccessState -> {
                        dismissPbDialog()
                        // The countdown starts only after the send succeeds, so a failed send
                        // leaves the button usable at once.
                        binding.getCode.createCountDownFlow(lifecycleScope, "", "", 60, null)
                    }
                }
            }
        }
        // Login and bind are collected separately but end the same way, so success of either
        // closes the activity.
        lifecycleScope.launch {
            viewModel.loginState.collect { onResult(it) }
        }
        lifecycleScope.launch {
            viewModel.bindMobileState.collect { onResult(it) }
        }
    }

    private fun onResult(state: UiState) {
        when (state) {
            is UiState.LoadingState -> showPbDialog()
            is UiState.ErrorState -> { dismissPbDialog(); showToast(state.message) }
            is UiState.SuccessState -> { dismissPbDialog(); finish() }
        }
    }
}
