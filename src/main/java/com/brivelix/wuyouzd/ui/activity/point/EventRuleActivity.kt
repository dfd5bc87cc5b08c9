/*
 * Shows either the event rules or the point rules, chosen by the "key_is_event" extra, under a
 * toolbar titled from the "key_title" extra.
 */
package com.brivelix.wuyouzd.ui.activity.point

import android.os.Bundle
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.databinding.ActEventRulesBinding
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.view.base.BaseActivity

class EventRuleActivity : BaseActivity<ActEventRulesBinding>(
    ActEventRulesBinding::inflate
) {

    companion object {}

    override fun initListener() {
    }

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        binding.apply {
            val title = intent.getStringExtra("key_title") ?: "活动规则"
            val isEvent = intent.getBooleanExtra("key_is_event", false)
            toolbar.showBackAndTitle(title) { onBackPressedDispatcher.onBackPressed() }
            // Exactly one of the two layouts is visible. With no extras, isEvent is false, so the
            // point rules show under the default title "活动规则".
            eventRulesLayout.setVisible(isEvent)
            pointRulesLayout.setVisible(!isEvent)
        }
    }

    override fun getStatusBarColor() = R.color.white


}
