/*
 * Shows a centred consent dialog whose body is chained from plain and red clickable text segments,
 * with the two clickable titles opening CommWebActivity on the agreement and policy pages. Both
 * buttons go through onClick: exit finishes the host activity and ends the process, while agree
 * dismisses the dialog and then runs callback.
 */
package com.brivelix.wuyouzd.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentManager
import model.DialogStyle
import app.util.DensityUtil
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.databinding.DialogPrivacyBinding
import com.meldatra.libbase.extensions.appendClickableText
import com.meldatra.libbase.extensions.appendText
import com.meldatra.libbase.view.base.BaseFgDialog
import com.meldatra.libbase.view.base.CommWebActivity
import kotlin.system.exitProcess

class PrivacyDialog : BaseFgDialog<DialogPrivacyBinding>(DialogPrivacyBinding::inflate),
    View.OnClickListener {

    /**
     * Read only when agree is tapped; the no-op default means agreeing without assigning it just
     * closes the dialog.
     */
    var callback: () -> Unit = {}

    override fun getDialogWidth(): kotlin.Int {
        return DensityUtil.dp(300)
    }

    override fun getDialogHeight(): kotlin.Int {
        return DensityUtil.dp(350)
    }

    override fun getDialogStyle(): DialogStyle {
        return DialogStyle.ACPL
    }

    fun showPrivacy(manager: FragmentManager) {
        show(manager, "privacy_dialog")
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun onClick(v: View?) {
        if (v == binding.exit) {
            // Declining the terms closes the app
            activity?.finish()
            // finish() is requested first; exitProcess then ends the process with status 0 and
            // never returns.
            exitProcess(0)

        } else if (v == binding.agree) {
            // Dismissal comes before the callback, and the state-loss variant avoids an exception
            // if the host state is already saved.
            dismissAllowingStateLoss()
            callback.invoke()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.title.text = "您好,\n欢迎使用优选商城"
        // Each append call returns the receiver, so the segments appear in the order they are
        // called.
        binding.privacyContent.appendText("1、您可以查看完整版")
            .appendClickableText("《用户协议》", resources.getColor(R.color.comm_red), true){
                CommWebActivity.start(
                    requireContext(),
                    "https://app-protocol.example/protocol/ua.html",
                    "用户协议")
            }
            .appendText("和")
            .appendClickableText("《隐私政策》", resources.getColor(R.color.comm_red), true){
                CommWebActivity.start(
                    requireContext(),
                    "https://app-protocol.example/protocol/privacy.html",
                    "隐私政策")
            }
            .appendText("以便了解我们收集、使用、共享、存储信息的情况，以及对信息的保护措施。\n" +
                    "2、在浏览使用时，我们会收集、使用设备标识信息用于分析数据。\n" +
                    "3、我们可能会基于IP地址对应的城市向您展示、推荐您所在地区的本地相关信息或内容，城市位置无需使用位置权限，仅通过IP地址确定城市及相关信息。\n" +
                    "4、我们可能会申请相册（存储）权限，以实现设置、更换头像、完成应用升级的下载功能。\n" +
                    "5、我们可能会申请电话权限，以保障软件服务的安全运营及效率、完成广告和信息的推送和统计、并实现在App内直接拨打电话的功能。请您放心，我们不会通过该权限获取您的电话号码、通话内容，也不会在您不知情的情况下拨打电话。\n" +
                    "6、为实现参加相关活动、综合统计分析等目的所必需，我们可能会调用剪切板并使用与功能相关的最小必要信息（口令、链接、统计参数等）。\n" +
                    "\n" +
                    "如果您同意请点击下面的按钮以接受我们的服务。")


        // The fragment is the listener for both buttons, and onClick tells them apart by comparing
        // the view reference.
        binding.exit.setOnClickListener(this)
        binding.agree.setOnClickListener(this)
    }

}
