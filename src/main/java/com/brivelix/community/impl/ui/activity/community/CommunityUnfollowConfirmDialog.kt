/*
 * Shows a dialog asking the user to confirm an unfollow, and reports the answer to its host as
 * fragment results under REQUEST_KEY. Confirming sends a confirmed result but keeps the dialog
 * open in a submitting state, with both buttons disabled and cancelling blocked. The host then
 * drives the dialog through setSubmitting and dismiss, which find it by TAG. The cancel button,
 * back press and outside touch each send a cancelled result. The submitting flag lives in
 * CommunityUnfollowConfirmActionGate and is saved and restored, so a dialog recreated
 * mid-submission stays locked.
 */
package com.brivelix.community.impl.ui.activity.community

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.brivelix.community.impl.databinding.CommunityDialogCommunityUnfollowConfirmBinding

class CommunityUnfollowConfirmDialog : DialogFragment() {
    private var _binding: CommunityDialogCommunityUnfollowConfirmBinding? = null
    /**
     * Throws outside the view's lifetime, which is why renderSubmitting reads _binding directly.
     */
    private val binding get() = requireNotNull(_binding)
    private lateinit var actionGate: CommunityUnfollowConfirmActionGate

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Outside touch cancels by default, and renderSubmitting turns this off while
            // submitting.
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored so that a dialog recreated during a pending submission still refuses a second
        // confirm and any cancel.
        val initialSubmitting = savedInstanceState?.getBoolean(STATE_SUBMITTING) ?: false
        actionGate = CommunityUnfollowConfirmActionGate(initialSubmitting = initialSubmitting)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = CommunityDialogCommunityUnfollowConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnCancel.setOnClickListener {
            // dismiss() does not run onCancel, so the cancelled result is sent here explicitly.
            if (actionGate.tryCancel()) {
                sendCancelledResult()
                dismiss()
            }
        }
        binding.btnConfirm.setOnClickListener {
            // The dialog is not dismissed here; the host closes it with dismiss(fragmentManager)
            // or reopens it with setSubmitting(false).
            if (actionGate.tryConfirm()) {
                renderSubmitting()
                parentFragmentManager.setFragmentResult(
                    REQUEST_KEY,
                    Bundle().apply { putBoolean(RESULT_CONFIRMED, true) },
                )
            }
        }
        // Applies any restored submitting state to the new views.
        renderSubmitting()
    }

    override fun onStart() {
        super.onStart()
        // Width is capped at the screen minus 32dp. Example at density 2 on a 720px screen: 343dp
        // is 686px, the cap is 720 - 64 = 656, so the width is 656px.
        val margin = 32.dp()
        val maxWidth = resources.displayMetrics.widthPixels - margin
        dialog?.window?.apply {
            setLayout(343.dp().coerceAtMost(maxWidth), ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.6f)
            decorView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(STATE_SUBMITTING, actionGate.submitting)
        super.onSaveInstanceState(outState)
    }

    /**
     * Reached only by back press or outside touch, which are disabled while submitting.
     */
    override fun onCancel(dialog: DialogInterface) {
        sendCancelledResult()
        super.onCancel(dialog)
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /**
     * Entry point for the host through setSubmitting.
     */
    private fun updateSubmitting(submitting: Boolean) {
        if (submitting) {
            actionGate.markSubmitting()
        } else {
            actionGate.reset()
        }
        renderSubmitting()
    }

    private fun renderSubmitting() {
        val submitting = actionGate.submitting
        _binding?.btnConfirm?.isEnabled = !submitting
        _binding?.btnCancel?.apply {
            isEnabled = !submitting
            alpha = if (submitting) 0.5f else 1f
        }
        // Blocking cancellation here means no cancelled result can follow a confirmed one while
        // the host is working.
        isCancelable = !submitting
        dialog?.setCanceledOnTouchOutside(!submitting)
    }

    private fun sendCancelledResult() {
        parentFragmentManager.setFragmentResult(
            REQUEST_KEY,
            Bundle().apply { putBoolean(RESULT_CANCELLED, true) },
        )
    }

    /**
     * Truncates toward zero.
     */
    private fun Int.dp(): Int = (this * resources.displayMetrics.density).toInt()

    companion object {
        const val REQUEST_KEY = "community_unfollow_confirm"
        const val RESULT_CONFIRMED = "confirmed"
        const val RESULT_CANCELLED = "cancelled"

        private const val TAG = "CommunityUnfollowConfirmDialog"
        private const val STATE_SUBMITTING = "state_submitting"

        // Skips showing once state is saved, where a commit would throw, and skips it when a copy
        // already exists under TAG.
        fun show(fragmentManager: FragmentManager) {
            if (fragmentManager.isStateSaved) return
            if (fragmentManager.findFragmentByTag(TAG) != null) return
            CommunityUnfollowConfirmDialog().show(fragmentManager, TAG)
        }

        fun setConfirmListener(
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            listener: () -> Unit,
            onCancelled: () -> Unit = {},
        ) {
            // Registers one listener for REQUEST_KEY on this fragment manager. Confirmed is
            // checked first, and a bundle with neither key is ignored.
            fragmentManager.setFragmentResultListener(
                REQUEST_KEY,
                lifecycleOwner,
            ) { _, result ->
                when {
                    result.getBoolean(RESULT_CONFIRMED) -> listener()
                    result.getBoolean(RESULT_CANCELLED) -> onCancelled()
                }
            }
        }

        // Does nothing if no dialog is found under TAG.
        fun setSubmitting(fragmentManager: FragmentManager, submitting: Boolean) {
            (fragmentManager.findFragmentByTag(TAG) as? CommunityUnfollowConfirmDialog)
                ?.updateSubmitting(submitting)
        }

        // Allows state loss so the host can close the dialog even after its state is saved.
        fun dismiss(fragmentManager: FragmentManager) {
            (fragmentManager.findFragmentByTag(TAG) as? CommunityUnfollowConfirmDialog)
                ?.dismissAllowingStateLoss()
        }
    }
}
