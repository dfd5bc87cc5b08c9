/*
 * Lets the user turn personalised ads on or off and explains what the switch changes. The switch
 * starts from the value stored in ConfigManager, and only a user's own tap writes a new value
 * back.
 */
package com.brivelix.wuyouzd.ui.activity.mine

import android.os.Bundle
import com.brivelix.wuyouzd.comm.ConfigManager
import com.brivelix.wuyouzd.databinding.ActAdManagerBinding
import com.meldatra.libbase.extensions.appendStyledText
import com.meldatra.libbase.extensions.appendText
import com.meldatra.libbase.view.base.BaseActivity

class AdManagerActivity : BaseActivity<ActAdManagerBinding>(ActAdManagerBinding::inflate) {

    override fun initListener() {
        binding.personalAdSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                ConfigManager.setPersonalAdEnabled(isChecked)
            }
        }
    }

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // 设置标题
        binding.toolbar.showBackAndTitle("广告管理") { onBackPressedDispatcher.onBackPressed() }
        binding.personalAdSwitch.isChecked = ConfigManager.isPersonalAdEnabled()
        binding.desc.apply {
            // The text is cleared first, so the three appends below build the description from
            // empty rather than adding to the layout's text.
            text = ""
            appendText(
                "开启后，我们将根据您的设备信息和使用习惯，向您展示更符合您兴趣的广告内容。\n\n"
            )
            appendStyledText(
                "关闭此开关不会减少您看到的广告数量"
            )
            appendText(
                "，但广告的相关度将会降低(您可能会看到更多不感兴趣的随机广告)。"
            )
        }

    }
}
