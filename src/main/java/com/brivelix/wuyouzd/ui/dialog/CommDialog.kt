/*
 * A centered confirmation dialog, 308dp wide, that shows its icon, title, content and two buttons
 * only for the properties set before its view is created. Callers make an instance, assign the
 * texts and the onLeftClick/onRightClick callbacks, then call show2. onViewCreated reads those
 * properties once, so later changes do not reach the views. A click on the left button, right
 * button or close view goes through onClick, which runs the matching callback and then dismisses.
 */
package com.brivelix.wuyouzd.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.brivelix.wuyouzd.databinding.DialogCommBinding
import com.meldatra.libbase.extensions.setGone
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.view.base.BaseFgDialog
import model.DialogStyle
import app.util.DensityUtil

class CommDialog : BaseFgDialog<DialogCommBinding>(DialogCommBinding::inflate),
    View.OnClickListener {

    companion object {}

    private var iconRes: Int? = null
    var title: CharSequence? = null
    var content: CharSequence? = null
    var leftButtonText: CharSequence? = null
    var rightButtonText: CharSequence? = null
    private var closeVisible: Boolean = false

    /**
     * The callbacks default to no-op lambdas, so a button with no handler still dismisses the
     * dialog.
     */
    var onLeftClick: () -> Unit = {}
    /**
     * Runs after the texts are bound but before the click listeners are attached; setting it to
     * null skips it.
     */
    var onShow: (() -> Unit)? = {}
    var onRightClick: () -> Unit = {}

    override fun getGravity(): Int = Gravity.CENTER
    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
    override fun getDialogWidth(): Int = DensityUtil.dp(308)
    override fun getDialogStyle(): DialogStyle = DialogStyle.ACPL

    fun show2(manager: FragmentManager) {
        show(manager, "comm_dialog")
    }

    /**
     * The close view matches neither branch, so it only dismisses. Dismissal allows state loss, so
     * a click after the host saved its state does not throw.
     */
    override fun onClick(v: View?) {
        if (v == binding.btnLeft) onLeftClick()
        else if (v == binding.btnRight) onRightClick()
        dismissAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each optional view follows the same pattern: a non-null value makes it visible and binds
        // it, and null hides it with setGone so it takes no layout space.
        iconRes?.also {
            binding.icon.setVisible()
            binding.icon.setImageResource(it)
        } ?: binding.icon.setGone()

        title?.also {
            binding.title.setVisible()
            binding.title.text = it
        } ?: binding.title.setGone()

        content?.also {
            binding.content.setVisible()
            binding.content.text = it
        } ?: binding.content.setGone()

        leftButtonText?.also {
            binding.btnLeft.setVisible()
            binding.btnLeft.text = it
        } ?: binding.btnLeft.setGone()

        rightButtonText?.also {
            binding.btnRight.setVisible()
            binding.btnRight.text = it
        } ?: binding.btnRight.setGone()

        onShow?.invoke()

        binding.close.setVisible(closeVisible)
        binding.close.setScaleClickListener(onClickListener = this)
        binding.btnLeft.setScaleClickListener(onClickListener = this)
        binding.btnRight.setScaleClickListener(onClickListener = this)
    }
}
