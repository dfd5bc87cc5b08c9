/*
 * Shows one delete-confirmation dialog at a time and keeps it in object-level fields, so
 * setSubmitting and dismiss can reach it after show returns. Confirm switches the dialog to its
 * submitting state and then runs onConfirm, but leaves the dialog open. Afterwards dismiss must be
 * called to close it, or setSubmitting(false) to re-enable it. The dismiss listener clears the
 * fields only while they still point at the same dialog.
 */
package com.brivelix.community.impl.ui.activity.community

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import com.brivelix.community.impl.R
import com.brivelix.community.impl.databinding.CommunityDialogCommunityDeleteConfirmBinding
import com.brivelix.community.impl.support.CommunityLog
import kotlin.math.min

/** 删除二次确认弹窗；提交中禁用取消与确认按钮。 */
object CommunityDeleteConfirmDialog {

    @Volatile
    private var showingDialog: Dialog? = null
    private var showingBinding: CommunityDialogCommunityDeleteConfirmBinding? = null

    fun show(context: Context, onCancel: (() -> Unit)? = null, onConfirm: () -> Unit) {
        // Only Activity contexts are checked; any other context goes on to build the dialog.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return
        val existing = showingDialog
        // If a dialog is already on screen, the new call is ignored together with its callbacks.
        if (existing?.isShowing == true) return

        val binding = CommunityDialogCommunityDeleteConfirmBinding.inflate(LayoutInflater.from(context))
        val dialog = Dialog(context, R.style.community_DialogStyleACPL).apply {
            setContentView(binding.root)
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            setOnDismissListener {
                // The identity check stops a late dismiss of an older dialog from clearing a newer
                // one's fields.
                if (showingDialog === this) {
                    showingDialog = null
                    showingBinding = null
                }
            }
        }

        binding.btnCancel.setOnClickListener {
            // The enabled state of the confirm button serves as the submitting flag, so cancel
            // does nothing while a delete is in progress.
            if (binding.btnConfirm.isEnabled) {
                dialog.dismiss()
                onCancel?.invoke()
            }
        }
        binding.btnConfirm.setOnClickListener {
            if (!binding.btnConfirm.isEnabled) return@setOnClickListener
            setSubmitting(true)
            onConfirm()
        }

        // The fields are set before show, so setSubmitting, called from the confirm handler, finds
        // this dialog.
        showingDialog = dialog
        showingBinding = binding
        dialog.show()
        // The width is 343dp, capped at the screen width minus 32dp. For example, at density 3 on
        // a 1080px screen, min(1029, 984) gives 984px.
        val widthLimit = context.resources.displayMetrics.widthPixels - dp(32, context)
        dialog.window?.apply {
            setLayout(
                min(dp(343, context), widthLimit),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setGravity(Gravity.CENTER)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.60f)
            decorView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun setSubmitting(submitting: Boolean) {
        val dialog = showingDialog ?: return
        val binding = showingBinding ?: return
        binding.btnConfirm.isEnabled = !submitting
        binding.btnCancel.isEnabled = !submitting
        binding.btnConfirm.text = binding.root.context.getString(
            if (submitting) R.string.community_detail_deleting else R.string.community_detail_delete_confirm
        )
        binding.btnCancel.alpha = if (submitting) 0.5f else 1f
        // Back is blocked while submitting; touches outside stay disabled in both states.
        dialog.setCancelable(!submitting)
        dialog.setCanceledOnTouchOutside(false)
    }

    fun dismiss() {
        val dialog = showingDialog
        // The fields are cleared first, so the dismiss listener sees null and skips. A failing
        // dismiss is logged, not thrown.
        showingDialog = null
        showingBinding = null
        if (dialog?.isShowing == true) {
            runCatching { dialog.dismiss() }.onFailure {
                CommunityLog.e(TAG, "Community delete dialog dismiss failed: ${it.message}")
            }
        }
    }

    private fun dp(value: Int, context: Context): Int {
        // The conversion truncates: 343dp at density 2.75 gives 943px.
        return (value * context.resources.displayMetrics.density).toInt()
    }

    private const val TAG = "CommunityDeleteConfirmDialog"
}
