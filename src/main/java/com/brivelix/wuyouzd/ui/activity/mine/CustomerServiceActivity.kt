/*
 * Shows the support email from the app config with a copy button, and a WeChat service entry taken
 * from the cached store info. Copying reads the displayed text, so the email set in initData
 * decides whether the copy succeeds or shows the failure toast.
 */
package com.brivelix.wuyouzd.ui.activity.mine

import android.os.Bundle
import com.brivelix.wuyouzd.comm.ConfigManager
import com.brivelix.wuyouzd.comm.StoreInfoCache
import com.brivelix.wuyouzd.databinding.ActCustomerServiceBinding
import com.brivelix.wuyouzd.hybrid.view.BriveLixX5WebActivity
import com.meldatra.libbase.extensions.copyToClipboard
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.view.base.BaseActivity

class CustomerServiceActivity : BaseActivity<ActCustomerServiceBinding>(ActCustomerServiceBinding::inflate) {

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // 设置标题
        binding.toolbar.showBackAndTitle("联系客服") { finish() }

        // 获取配置
        val config = ConfigManager.getAppConfig()
        // Falling back to "" means a missing config leaves the field empty. The copy click then
        // shows the failure toast instead of copying.
        val email = config?.csConfig?.email ?: ""
        binding.emailText.text = email
    }

    override fun initListener() {
        binding.emailCopyText.setScaleClickListener {
            // The text is read at click time from the view, not from the config.
            val email = binding.emailText.text
            if (email != null) {
                if (email.isNotEmpty()) {
                    copyToClipboard(email.toString())
                    showToast("复制成功")
                } else {
                    showToast("复制失败")
                }
            }
        }

        // 微信客服显示
        val resp = StoreInfoCache.getCurrentStoreInfo()
        // The URL is captured once when listeners are set up. A store change after that is not
        // reflected in the visibility or the click target.
        val storeAgentUrl: String? = resp?.storeAgentUrl
        binding.wechatServiceLayout.setVisible(!storeAgentUrl.isNullOrEmpty())
        binding.wechatServiceText.setScaleClickListener {
            // This branch only runs if the layout is visible, yet the text view still guards the
            // empty case with a toast.
            if (storeAgentUrl.isNullOrEmpty()) {
                showToast("暂无坐席")
            } else {
                BriveLixX5WebActivity.openWebPage(this, storeAgentUrl, showTitleBar = false)
            }
        }
    }

    override fun getStatusBarColor(): Int {
        return android.R.color.white
    }

}
