/*
 * Shows the tenant's account screen, filled with the name, avatar and mobile number from the user
 * info cached in UserManager2. The refresh button asks the view model to reload. initView watches
 * userInfoState and shows a progress dialog while loading, a toast on error, and reads the cache
 * again on success. Tapping the phone number opens EnterMobileDialog, and its callback passes the
 * entered number to setMobile.
 */
package com.brivelix.wuyouzd.ui.activity.mine

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import app.model2.UiState
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.databinding.ActTenantProfileBinding
import com.brivelix.wuyouzd.ui.dialog.EnterMobileDialog
import com.brivelix.wuyouzd.vm.TenantProfileVM
import com.meldatra.libbase.extensions.loadImage
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.view.base.BaseVMActivity
import kotlinx.coroutines.launch

/**
 * 租户个人资料页面
 */
class TenantProfileActivity : BaseVMActivity<TenantProfileVM, ActTenantProfileBinding>(ActTenantProfileBinding::inflate) {


    override fun initListener() {
        binding.toolbarTitle.showBackAndTitle("账户信息") { onBackPressedDispatcher.onBackPressed() }
        binding.btnRefresh.setScaleClickListener { _ ->
            viewModel.loadUserInfo()
        }

        // 手机号点击 → 弹窗输入手机号
        binding.phone.setScaleClickListener {
            // 传入当前手机号（可能为空）
            val currentMobile = binding.phone.text.toString().trim()
            val dialog = EnterMobileDialog(currentMobile)
            // The dialog's callback goes through setMobile, so an entered number is shown in the
            // phone field the same way a cached one is.
            dialog.setMobileCallback(::setMobile)
            dialog.show(supportFragmentManager, "EnterMobileDialog")

        }
    }

    override fun initView() {
        val userInfoState = viewModel.userInfoState
        // 页面处于 RESUMED 时收集加载状态
        lifecycleScope.launch {
            // The state is collected only while the activity is at least RESUMED, so the progress
            // dialog and toasts are never shown on a stopped screen.
            lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED) {
                userInfoState.collect { state ->
                    when (state) {
                        is UiState.LoadingState -> {
                            showPbDialog("正在刷新...")
                        }
                        is UiState.ErrorState -> {
                            dismissPbDialog()
                            showToast(state.message)
                        }
                        is UiState.SuccessState -> {
                            dismissPbDialog()
                            // Success reads the fields from UserManager2, not from the state
                            // itself, so the cache must be updated before SuccessState is emitted.
                            loadUserInfo()
                        }
                    }
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        loadUserInfo()
    }

    fun loadUserInfo(){
        // If there is no cached user info, no field is changed.
        UserManager2.user.userInfo?.let {
            binding.userName.setText(it.nickname)
            binding.userPhoto.loadImage(it.avatar, radius = 4)
            // A null mobile becomes an empty string, so the "未设置" placeholder is shown.
            setMobile(it.mobile ?: "")
        }
    }


    fun setMobile(mobile: String) {
        // Blank means empty or only whitespace, so a value such as "  " also shows the
        // placeholder.
        if (mobile.isNotBlank()) {
            binding.phone.setText(mobile)
        }else{
            binding.phone.setText("未设置")
        }
    }

}
