/*
 * Settings screen that inflates the user settings layout under the global font scale and closes
 * when the back control is tapped; the scaled context is attached before creation, so every
 * inflated view uses it.
 */
package com.brivelix.user.impl.ui.activity

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.brivelix.common.ui.font.CommonFontScaleManager
import com.brivelix.user.impl.databinding.ActivityUserMineSettingsBinding

class UserMineSettingsActivity : AppCompatActivity() {
    /**
     * 用全局字体缩放包装基础上下文。
     */
    override fun attachBaseContext(newBase: Context?) {
        // A null base context is passed to super unchanged, without scaling.
        super.attachBaseContext(newBase?.let(CommonFontScaleManager::createScaledContext))
    }

    /**
     * 应用二级页的系统栏样式，点击返回关闭页面。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserMineSystemBars.applySecondaryPage(this)
        val binding = ActivityUserMineSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.userSettingsBack.setOnClickListener { finish() }
    }
}
