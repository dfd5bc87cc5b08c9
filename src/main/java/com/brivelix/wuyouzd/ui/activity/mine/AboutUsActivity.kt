/*
 * Builds the About page by filling fixed text into the bound views and appending tappable labels
 * to two text views, each tap opening a fixed protocol page. The model-filing line shows only for
 * one channel, and the contact line shows only when the app config has a non-empty support email.
 */
package com.brivelix.wuyouzd.ui.activity.mine

import channel.ChannelChecker
import android.graphics.Color
import android.os.Bundle
import com.brivelix.wuyouzd.comm.ConfigManager
import com.brivelix.wuyouzd.databinding.ActAboutUsBinding
import com.brivelix.wuyouzd.hybrid.view.BriveLixWebActivity
import com.meldatra.libbase.extensions.appendClickableText
import com.meldatra.libbase.extensions.appendText
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.view.base.BaseActivity

/**
 * Shows the version, ICP filing text, agreement links and the support email. Every link opens in
 * BriveLixWebActivity with the same two trailing flags.
 */
class AboutUsActivity : BaseActivity<ActAboutUsBinding>(ActAboutUsBinding::inflate) {
    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // 设置标题
        binding.toolbar.showBackAndTitle("关于我们") { finish() }

        // 版本号
        binding.version.text = "版本号（v1.1.3）"
        binding.icpInfo.text = "ICP备案号：苏ICP备2025167341号-3A"
        // 模型备案公示
        binding.aiModel.apply {
            // The view is hidden for every other channel, but its clickable text is still
            // appended, so switching visibility later would show a working link.
            setVisible(ChannelChecker.isChannel("huikangsh"))
            // The colour literal is parsed on each call. Every link on this page uses the same
            // colour, so any colour change must be made in all four places.
            appendClickableText(
                "模型备案公示",
                Color.parseColor("#464C97")
            ) {
                BriveLixWebActivity.start(
                    this@AboutUsActivity,
                    "https://protocol.app.example/protocol/ai-model-filings.html",
                    "模型备案公示",
                    true,
                    false
                )
            }
        }
        // 用户协议 | 隐私政策 | 平台资质
        binding.privacy.apply {
            // Each append returns the receiver, which lets the three links and their two
            // separators build one line in order: link, " | ", link, " | ", link.
            appendClickableText(
                "用户协议",
                Color.parseColor("#464C97")
            ) {
                BriveLixWebActivity
                    .start(
                        this@AboutUsActivity,
                        "https://protocol.app.example/protocol/user-agreement.html",
                        "用户协议",
                        true,
                        false
                    )
            }.appendText(" | ").appendClickableText(
                "隐私政策",
                Color.parseColor("#464C97")
            ) {
                BriveLixWebActivity
                    .start(
                        this@AboutUsActivity,
                        "https://protocol.app.example/protocol/privacy.html",
                        "隐私政策",
                        true,
                        false
                    )
            }.appendText(" | ").appendClickableText(
                "平台资质",
                Color.parseColor("#464C97")
            ) {
                BriveLixWebActivity
                    .start(
                        this@AboutUsActivity,
                        "https://protocol.app.example/protocol/platform-qualification.html",
                        "平台资质",
                        true,
                        false
                    )
            }
        }
        // The safe calls give null when the config, its csConfig or the email is missing.
        val email = ConfigManager.getAppConfig()?.csConfig?.email
        binding.contact.apply {
            // The view is hidden for null or empty email. The text is still assigned, so a null
            // email is concatenated into the hidden label rather than skipped.
            setVisible(!email.isNullOrEmpty())
            text = "联系方式：" + email
        }
    }

    override fun initListener() {
    }

}
