/*
 * Lets the user upload logs and see the outcome next to the device details. initData fills the
 * text view with app info, the cached OAID and an encoded Android ID. Tapping submit shows a
 * progress dialog and calls LogReporter.uploadLog. Its callback posts showResult, which dismisses
 * the dialog and appends the message to the same text view.
 */
package com.brivelix.wuyouzd.ui.activity.others

import android.os.Bundle
import app.AppInfo
import app.util.DeviceUtils
import com.brivelix.wuyouzd.comm.LogReporter
import com.brivelix.wuyouzd.databinding.ActLogReportBinding
import com.meldatra.libbase.extensions.appendColoredText
import com.meldatra.libbase.extensions.postAction
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.view.base.BaseActivity

class LogReportActivity : BaseActivity<ActLogReportBinding>(
    ActLogReportBinding::inflate
) {

    override fun initListener() {
        binding.apply {
            submit.setScaleClickListener {
                showPbDialog("上报中，请耐心等待...")
                LogReporter.uploadLog { success, msg ->
                    postAction {
                        showResult(msg)
                    }
                }
            }
        }
    }

    private fun showResult(msg: String) {
        dismissPbDialog()
        binding.deviceInfo.apply {
            // The result is appended rather than replacing the text, so repeated submissions pile
            // up below the device info.
            appendColoredText("\n日志上报结果: $msg\n")
        }
    }

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        binding.apply {
            toolbar.showBackAndTitle("日志上报") { finish() }
            deviceInfo.apply {
                text = AppInfo.getAppInfo()
                append("\nOAID: ${DeviceUtils.getCachedOaid()}\n")
                append("Android ID: ${DeviceUtils.getEncodedDeviceId()}\n")
            }
        }
    }

}
