/*
 * Builds the settings screen, opening the sub-pages and a privacy web page, and sends two actions
 * to the view model: the update check and logoff. The log-out and deactivate rows appear only if
 * UserManager reports a login at creation. Both go through a confirmation dialog before calling
 * logoff with false (log out) or true (deactivate). Results come back on two flows collected in
 * initData. The update result opens an UpdateDialog when a new version is reported and shows a
 * toast otherwise. The logoff result closes the screen on success and on error alike.
 */
package com.brivelix.wuyouzd.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.model2.UiState
import com.brivelix.wuyouzd.bean.response.CheckUpdateResp
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.databinding.ActSystemSettingBinding
import com.brivelix.wuyouzd.hybrid.view.BriveLixX5WebActivity
import com.brivelix.wuyouzd.ui.activity.setting.FontSettingActivity
import com.brivelix.wuyouzd.ui.dialog.CommDialog
import com.brivelix.wuyouzd.ui.dialog.UpdateDialog
import com.brivelix.wuyouzd.vm.SystemSettingVM
import com.meldatra.libbase.extensions.setGone
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.view.base.BaseVMActivity
import config.Screen
import kotlinx.coroutines.launch

/**
 * System settings: the settings pages, the update check, and logging out or deactivating the
 * account (both after a confirmation; the local login is cleared either way).
 */
class SystemSettingActivity : BaseVMActivity<SystemSettingVM, ActSystemSettingBinding>(ActSystemSettingBinding::inflate) {

    override fun initView() {
        binding.toolbar.showBackAndTitle("系统设置") { finish() }
        // The version label is a fixed string, not read from the package; tapping it starts the
        // update check.
        binding.version.text = "v1.1.3"
        // These three rows are hidden unconditionally, whatever the login state.
        binding.h5HostLayout.setGone()
        binding.h5JsDebugLayout.setGone()
        binding.proxyLayout.setGone()
        // Visibility is decided once, at creation, and is not refreshed if the login state changes
        // while the screen is open.
        binding.accountLogout.setVisible(UserManager.isLogin())
        binding.accountLogoffLayout.setVisible(UserManager.isLogin())
    }

    override fun initListener() {
        binding.fontSetting.setScaleClickListener { startActivity(Intent(this, FontSettingActivity::class.java)) }
        binding.adManager.setScaleClickListener { startActivity(Intent(this, AdManagerActivity::class.java)) }
        binding.permissions.setScaleClickListener { startActivity(Intent(this, SystemPermissionActivity::class.java)) }
        binding.aboutUs.setScaleClickListener { startActivity(Intent(this, AboutUsActivity::class.java)) }
        binding.privacyCollect.setScaleClickListener {
            BriveLixX5WebActivity.openWebPage(this, "https://protocol.app.example/protocol/privacy.html", "个人信息收集清单")
        }
        binding.version.setScaleClickListener { viewModel.checkUpdate(Screen.SETTING) }
        binding.accountLogout.setScaleClickListener {
            confirm("确定退出登录吗？", "退出登录") { viewModel.logoff(false) }
        }
        binding.accountLogoffLayout.setScaleClickListener {
            confirm("注销后账号信息将被清除且无法恢复，确定注销账号吗？", "确认注销") { viewModel.logoff(true) }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            viewModel.updateState.collect { state ->
                when (state) {
                    is UiState.LoadingState -> showPbDialog()
                    is UiState.ErrorState -> { dismissPbDialog(); showToast(state.message) }
                    is UiState.SuccessState -> {
                        dismissPbDialog()
                        // A soft cast: data that is not a CheckUpdateResp, or a null or false
                        // hadNewVersion, all fall to the up-to-date toast.
                        val resp = state.data as? CheckUpdateResp
                        if (resp?.hadNewVersion == true) {
                            UpdateDialog().apply { updateInfo = resp }.showDialog(supportFragmentManager)
                        } else {
                            showToast("已是最新版本")
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.logoffState.collect { state ->
                when (state) {
                    is UiState.LoadingState -> showPbDialog()
                    is UiState.ErrorState -> { dismissPbDialog(); showToast(state.message); finish() }
                    is UiState.SuccessState -> {
                        dismissPbDialog()
                        // The text depends on the success data being a Pair whose first value is
                        // true for a deactivation; any other data, including data that is not a
                        // Pair, is treated as a plain log-out.
                        showToast(if ((state.data as? Pair<*, *>)?.first == true) "账号已注销" else "已退出登录")
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Shows a two-button dialog: the left button only cancels, and onConfirm runs from the right
     * button, whose label is the given action.
     */
    private fun confirm(content: String, action: String, onConfirm: () -> Unit) {
        CommDialog().apply {
            title = "提示"
            this.content = content
            leftButtonText = "取消"
            rightButtonText = action
            onRightClick = onConfirm
        }.show2(supportFragmentManager)
    }
}
