/*
 * Builds a centred confirm dialog, 308 dp wide, whose icon, texts, close button and click actions
 * are all set as properties before it is shown, usually through the companion `apply` builder. The
 * properties are read once in `onViewCreated`, so changes made after the view exists do not reach
 * the screen. Each button runs its callback and then dismisses. `onDismissCallback` fires on every
 * dismissal, after any button callback.
 */
package com.brivelix.community.impl.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.brivelix.community.impl.databinding.CommunityDialogCommBinding
import com.brivelix.community.impl.support.CommunityDialog
import com.brivelix.community.impl.support.DialogShowStyle
import com.brivelix.community.impl.support.getDp
import com.brivelix.community.impl.support.gone
import com.brivelix.community.impl.support.setOnScaleClickListener
import com.brivelix.community.impl.support.visible
import com.brivelix.community.impl.support.visibleOrGone

class CommunityConfirmDialog :
    CommunityDialog<CommunityDialogCommBinding>(CommunityDialogCommBinding::inflate) {
    /**
     * Each nullable display field hides its view when null; an empty but non-null text still makes
     * its view visible.
     */
    var icon: Int? = null
    var title: CharSequence? = null
    var content: CharSequence? = null
    var btnLeft: CharSequence? = null
    var btnRight: CharSequence? = null
    var btnCloseVisible: Boolean = false
    /**
     * Runs after the texts are bound but before the close button and click listeners are set up,
     * so any listener it puts on those buttons is replaced.
     */
    var onLazyInit: (() -> Unit)? = {}

    var onDismissCallback: (() -> Unit)? = null

    var btnLeftClick: () -> Unit = {}

    var btnRightClick: () -> Unit = {}

    companion object {
        /**
         * Creates an instance and runs the block on it, e.g. `apply { title = "..."; btnRightClick
         * = { ... } }.show(fm)`.
         */
        fun apply(block: CommunityConfirmDialog.() -> Unit): CommunityConfirmDialog {
            return CommunityConfirmDialog().apply(block)
        }
    }

    override val layoutGravity: Int
        get() = Gravity.CENTER

    override val style: DialogShowStyle
        get() = DialogShowStyle.ACPL

    override val layoutWidth: Int
        get() = getDp(308)

    override val layoutHeight: Int
        get() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        icon?.let {
            mBinding.icon.visible()
            mBinding.icon.setImageResource(it)
        } ?: mBinding.icon.gone()

        title?.let {
            mBinding.title.visible()
            mBinding.title.text = it
        } ?: mBinding.title.gone()

        content?.let {
            mBinding.content.visible()
            mBinding.content.text = it
        } ?: mBinding.content.gone()

        btnLeft?.let {
            mBinding.btnLeft.visible()
            mBinding.btnLeft.text = it
        } ?: mBinding.btnLeft.gone()

        btnRight?.let {
            mBinding.btnRight.visible()
            mBinding.btnRight.text = it
        } ?: mBinding.btnRight.gone()

        // Because this is a safe call, setting `onLazyInit` to null skips this step.
        onLazyInit?.invoke()

        mBinding.close.visibleOrGone(btnCloseVisible)

        mBinding.close.setOnScaleClickListener {
            dismissAllowingStateLoss()
        }
        mBinding.btnLeft.setOnScaleClickListener {
            // The callback runs before the dismiss, so `btnLeftClick` always runs before
            // `onDismissCallback`.
            btnLeftClick()
            dismissAllowingStateLoss()
        }
        mBinding.btnRight.setOnScaleClickListener {
            btnRightClick()
            dismissAllowingStateLoss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Invoked before `super`, on any dismissal path, including the close button and both
        // action buttons.
        onDismissCallback?.invoke()
        super.onDismiss(dialog)
    }

    fun show(manager: FragmentManager) {
        // Uses a fixed tag, so every instance shown this way shares it in the manager.
        show(manager, "comm_dialog")
    }
}
