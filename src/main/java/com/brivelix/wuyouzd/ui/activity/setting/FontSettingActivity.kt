/*
 * Lets the user pick one of four font sizes and save it. After initData calls loadFontScale, the
 * view model's fontScale value drives the highlighted row. A tap only stores the choice in
 * selectedSize and redraws the rows, leaving the view model untouched. Saving passes that pending
 * size to setFontScale, and any fontChanged emission sends the user to a fresh main screen.
 */
package com.brivelix.wuyouzd.ui.activity.setting

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import font.FontSizeManager
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.databinding.ActFontSettingBinding
import com.brivelix.wuyouzd.ui.activity.main.MainActivity
import com.brivelix.wuyouzd.vm.FontSettingVM
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.view.base.BaseVMActivity

class FontSettingActivity : BaseVMActivity<FontSettingVM, ActFontSettingBinding>(ActFontSettingBinding::inflate) {

    /**
     * Holds the unsaved choice. It stays null until a row is tapped, and while it is null saving
     * has no effect.
     */
    private var selectedSize: FontSizeManager.FontSize? = null

    override fun initView() {
        // 观察当前字体大小
        viewModel.fontScale.observe(this, { size ->
            highlightSize(size)
        })
        
        // 观察导航事件
        viewModel.fontChanged.observe(this, { _ ->
            navigateToMain()
        })
    }

    override fun initListener() {
        // 小号字体
        binding.layoutSmall.setScaleClickListener {
            setPendingSize(FontSizeManager.FontSize.SMALL)
        }
        
        // 标准
        binding.layoutNormal.setScaleClickListener {
            setPendingSize(FontSizeManager.FontSize.NORMAL)
        }
        
        // 大号
        binding.layoutLarge.setScaleClickListener {
            setPendingSize(FontSizeManager.FontSize.LARGE)
        }
        
        // 超大号
        binding.layoutExtraLarge.setScaleClickListener {
            setPendingSize(FontSizeManager.FontSize.EXTRA_LARGE)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        setupActionBar()
        loadFontSettings()
    }
    
    private fun loadFontSettings() {
        viewModel.loadFontScale()
    }

    private fun setupActionBar() {
        // The back arrow closes the screen without saving the pending choice.
        binding.toolbar.showBackAndTitle("字体大小") {
            finish()
        }
        binding.toolbar.setActionBarRightTextColor(resources.getColor(R.color.comm_red))
        binding.toolbar.showRightText("保存") {
            saveSelection()
        }
    }

    /**
     * Highlights exactly the given size. The when covers all four values, so one row is always
     * selected afterwards.
     */
    private fun highlightSize(size: FontSizeManager.FontSize) {
        // 重置所有选中状态
        resetCheckStates()
        
        // 高亮指定大小
        when (size) {
            FontSizeManager.FontSize.SMALL -> {
                showSelected(binding.layoutSmall, binding.ivSmallCheck)
            }
            FontSizeManager.FontSize.NORMAL -> {
                showSelected(binding.layoutNormal, binding.ivNormalCheck)
            }
            FontSizeManager.FontSize.LARGE -> {
                showSelected(binding.layoutLarge, binding.ivLargeCheck)
            }
            FontSizeManager.FontSize.EXTRA_LARGE -> {
                showSelected(binding.layoutExtraLarge, binding.ivExtraLargeCheck)
            }
        }
    }
    
    private fun refreshSelection() {
        resetCheckStates()
        // A pending choice wins over the stored value. For example, with selectedSize null and
        // fontScale holding LARGE, the LARGE row is lit. If both are null, the else branch leaves
        // all four rows unselected.
        val sizeToHighlight = selectedSize ?: viewModel.fontScale.value
        when (sizeToHighlight) {
            FontSizeManager.FontSize.SMALL -> {
                showSelected(binding.layoutSmall, binding.ivSmallCheck)
            }
            FontSizeManager.FontSize.NORMAL -> {
                showSelected(binding.layoutNormal, binding.ivNormalCheck)
            }
            FontSizeManager.FontSize.LARGE -> {
                showSelected(binding.layoutLarge, binding.ivLargeCheck)
            }
            FontSizeManager.FontSize.EXTRA_LARGE -> {
                showSelected(binding.layoutExtraLarge, binding.ivExtraLargeCheck)
            }
            else -> {}
        }
    }

    /**
     * Clears every row first, so at most one row ends up highlighted once the caller's when has
     * run.
     */
    private fun resetCheckStates() {
        showUnselected(binding.layoutSmall, binding.ivSmallCheck)
        showUnselected(binding.layoutNormal, binding.ivNormalCheck)
        showUnselected(binding.layoutLarge, binding.ivLargeCheck)
        showUnselected(binding.layoutExtraLarge, binding.ivExtraLargeCheck)
    }

    private fun showSelected(layout: LinearLayout, imageView: android.widget.ImageView) {
        imageView.visibility = android.view.View.VISIBLE
        layout.setBackgroundResource(R.drawable.selector_font_selected)
        // Selected rows use full opacity and elevation 4, while unselected rows use 0.7 and 0.
        layout.alpha = 1.0f
        layout.elevation = 4f
    }

    private fun showUnselected(layout: LinearLayout, imageView: android.widget.ImageView) {
        imageView.visibility = android.view.View.INVISIBLE  // INVISIBLE 以保持布局位置
        layout.setBackgroundResource(R.drawable.selector_font_normal)
        layout.alpha = 0.7f
        layout.elevation = 0f
    }

    /**
     * Changes only local state; nothing is stored until the save action runs.
     */
    private fun setPendingSize(size: FontSizeManager.FontSize) {
        selectedSize = size
        // 直接更新UI显示，而不是调用highlightSize
        refreshSelection()
    }
    
    private fun saveSelection() {
        // If no row was tapped, save does nothing, no fontChanged event follows, and the screen
        // stays open.
        selectedSize?.let { size ->
            viewModel.setFontScale(size)
        }
    }
    
    private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK discards every activity in the current task, so the
        // main screen starts as the only one and back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }
}
