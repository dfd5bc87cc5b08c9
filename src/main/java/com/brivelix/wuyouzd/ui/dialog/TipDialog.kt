/*
 * Shows a centered tip dialog with an icon, an optional title and button text, and one button that
 * runs a confirm action and then closes the dialog. The setters only store values, and
 * onViewCreated reads them once. Call them before the view is created, usually before showIn.
 */
package com.brivelix.wuyouzd.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.databinding.DialogTipBinding
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.view.base.BaseFgDialog
import model.DialogStyle
import util.dp

class TipDialog : BaseFgDialog<DialogTipBinding>(DialogTipBinding::inflate) {

    // 可配置属性
    private var title: CharSequence? = null
    private var buttonText: CharSequence? = null
    /**
     * Applied to the icon view each time the dialog's view is created.
     */
    private var iconRes = R.drawable.cb_login_checked

    // 回调函数
    private var onConfirm: () -> Unit = ::defaultConfirmAction
    /**
     * Nullable, so setOnViewReady(null) skips the ready hook completely.
     */
    private var onViewReady: (() -> Unit)? = ::defaultViewReadyAction

    // 默认空实现
    private fun defaultConfirmAction() {}
    private fun defaultViewReadyAction() {}

    override fun getGravity(): Int = Gravity.CENTER
    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * Fixed 308 dp wide, with height wrapping the content.
     */
    override fun getDialogWidth(): Int =  308.dp
    override fun getDialogStyle() = DialogStyle.ACPL

    // 设置方法
    fun setTitle(title: CharSequence?) { this.title = title }
    fun setButtonText(text: CharSequence?) { this.buttonText = text }

    fun setOnViewReady(callback: (() -> Unit)?) {
        onViewReady = callback
    }

    fun showIn(fragmentManager: FragmentManager) {
        // Every instance is added under this same fixed tag.
        show(fragmentManager, "tip_dialog")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.icon.setImageResource(iconRes)
        // Title and button text replace the layout's own text only when they are non-null;
        // otherwise the layout defaults stay.
        title?.let { binding.title.text = it }
        buttonText?.let { binding.btn.text = it }

        binding.btn.setScaleClickListener { onButtonClick(it) }

        // Runs last, after the texts and the click listener are in place.
        onViewReady?.invoke()
    }

    private fun onButtonClick(view: View) {
        // The confirm action runs before dismissing, while the dialog is still attached.
        // dismissAllowingStateLoss does not throw if the state has already been saved.
        onConfirm.invoke()
        dismissAllowingStateLoss()
    }

}
