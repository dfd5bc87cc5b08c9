/*
 * Shows a full-screen, frameless dialog for reporting one note. The user picks a reason from a
 * radio group and may add up to 200 characters of text, and submit hands the note id, a reason
 * code and that text to CommunityReportVM. The view model's uiState locks or unlocks the controls
 * while a submit is in flight, and its one-off effects trigger toasts and closing. The checked
 * reason and the typed text survive recreation through the saved instance state. Callers open the
 * dialog through the companion show, which rejects ids of 0 or less and returns early if a dialog
 * under the same tag already reports showing.
 */
package com.brivelix.community.impl.ui.activity.community

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.brivelix.community.impl.R
import com.brivelix.community.impl.databinding.CommunityActCommunityReportBinding
import com.brivelix.community.impl.domain.community.CommunityReportEffect
import com.brivelix.community.impl.domain.community.CommunityReportUiState
import com.brivelix.community.impl.domain.community.CommunityReportValidationResult
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunityVmDialog
import com.brivelix.community.impl.support.DialogShowStyle
import com.brivelix.community.impl.support.showCommunityToast
import com.brivelix.community.impl.support.showToastByApp
import com.brivelix.community.impl.vm.community.CommunityReportVM
import kotlinx.coroutines.launch

class CommunityReportDialog : CommunityVmDialog<CommunityReportVM, CommunityActCommunityReportBinding>(
    CommunityReportVM::class.java,
    CommunityActCommunityReportBinding::inflate
) {

    /**
     * Read lazily from arguments, so it is available after recreation. A missing bundle or key
     * falls back to 0, the same value that show rejects.
     */
    private val noteId: Long by lazy {
        arguments?.getLong(ARG_NOTE_ID, INVALID_NOTE_ID) ?: INVALID_NOTE_ID
    }

    override val style: DialogShowStyle?
        get() = null

    override val layoutWidth: Int
        get() = ViewGroup.LayoutParams.MATCH_PARENT

    override val layoutHeight: Int
        get() = ViewGroup.LayoutParams.MATCH_PARENT

    override val layoutGravity: Int
        get() = Gravity.CENTER

    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle must run before super.onCreate so the dialog is built with the frameless theme.
        setStyle(STYLE_NO_FRAME, R.style.community_CommunityReportDialog)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // The window gets a transparent background and no dim, so the only backdrop is what the
        // layout draws, such as reportScrim.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0f)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a rotation reports the popup again before the form is
        // restored and the observers start.
        mViewModel.onPopupShown(noteId)
        restoreForm(savedInstanceState)
        // Caps typing at 200 characters. ReasonTooLong can still arrive from the view model's
        // validation.
        mBinding.etExtra.filters = arrayOf(InputFilter.LengthFilter(200))
        // The scrim, close and cancel controls dismiss directly. renderState disables all three
        // while a submit is running.
        mBinding.reportScrim.setOnClickListener { dismissAllowingStateLoss() }
        mBinding.btnClose.setOnClickListener { dismissAllowingStateLoss() }
        mBinding.btnCancel.setOnClickListener { dismissAllowingStateLoss() }
        mBinding.btnSubmit.setOnClickListener {
            // Validation is not returned here. The reason type is null when nothing is checked,
            // and outcomes arrive later through the effects flow.
            mViewModel.submit(
                noteId = noteId,
                reasonType = selectedReasonType(),
                reason = mBinding.etExtra.text?.toString()
            )
        }
        observeState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores View.NO_ID (-1) when no reason is checked, and restoreForm skips that value.
        outState.putInt(STATE_CHECKED_REASON_ID, mBinding.rgReasons.checkedRadioButtonId)
        outState.putString(STATE_EXTRA_REASON, mBinding.etExtra.text?.toString().orEmpty())
        super.onSaveInstanceState(outState)
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors run only while the view is at least STARTED. They are cancelled on
            // stop and relaunched on the next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    mViewModel.uiState.collect { renderState(it) }
                }
                launch {
                    mViewModel.effects.collect { handleEffect(it) }
                }
            }
        }
    }

    /**
     * For example, when isSubmitting is true, submit is disabled, shows the submitting label and
     * drops to 0.6 alpha. Close, cancel, the scrim and back or outside cancel are all off, so the
     * dialog cannot close mid-request. A false value restores everything.
     */
    private fun renderState(state: CommunityReportUiState) {
        val isSubmitting = state.isSubmitting
        mBinding.btnSubmit.isEnabled = !isSubmitting
        mBinding.btnSubmit.text = getString(
            if (state.isSubmitting) R.string.community_report_submitting
            else R.string.community_report_submit
        )
        mBinding.btnSubmit.alpha = if (isSubmitting) SUBMITTING_ALPHA else 1f
        mBinding.btnClose.isEnabled = !isSubmitting
        mBinding.btnCancel.isEnabled = !isSubmitting
        mBinding.reportScrim.isEnabled = !isSubmitting
        isCancelable = !isSubmitting
    }

    private fun handleEffect(effect: CommunityReportEffect) {
        when (effect) {
            is CommunityReportEffect.ValidationFailed -> handleValidationFailure(effect.result)
            // On success the dialog toasts and then closes. On failure it only toasts and keeps
            // the form, so the user can submit again.
            CommunityReportEffect.Submitted -> {
                showCommunityToast(getString(R.string.community_report_submit_success))
                dismissAllowingStateLoss()
            }

            is CommunityReportEffect.Failed -> {
                showCommunityToast(getString(R.string.community_report_submit_failed))
            }
        }
    }

    private fun handleValidationFailure(result: CommunityReportValidationResult) {
        when (result) {
            CommunityReportValidationResult.InvalidReasonType ->
                showCommunityToast(getString(R.string.community_report_select_reason))

            CommunityReportValidationResult.ReasonTooLong ->
                showCommunityToast(getString(R.string.community_report_reason_too_long))

            // The user cannot correct a bad id from this form, so the dialog logs, toasts and
            // closes.
            CommunityReportValidationResult.InvalidNoteId -> {
                CommunityLog.e(TAG, "Invalid community report note id: noteId=$noteId")
                showCommunityToast(getString(R.string.community_detail_invalid_id))
                dismissAllowingStateLoss()
            }

            is CommunityReportValidationResult.Valid -> Unit
        }
    }

    /**
     * Maps each radio button id to a reason code from 1 to 6; for example, rbIllegal gives 3. Any
     * other id, including View.NO_ID, gives null.
     */
    private fun selectedReasonType(): Int? {
        return when (mBinding.rgReasons.checkedRadioButtonId) {
            R.id.rbAd -> 1
            R.id.rbPorn -> 2
            R.id.rbIllegal -> 3
            R.id.rbAttack -> 4
            R.id.rbRights -> 5
            R.id.rbOther -> 6
            else -> null
        }
    }

    /**
     * On first creation the dialog clears any checked button so no reason starts selected. After
     * recreation it restores the saved button and extra text.
     */
    private fun restoreForm(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            mBinding.rgReasons.clearCheck()
            return
        }
        savedInstanceState.getInt(STATE_CHECKED_REASON_ID, View.NO_ID)
            .takeIf { it != View.NO_ID }
            ?.let { mBinding.rgReasons.check(it) }
        mBinding.etExtra.setText(savedInstanceState.getString(STATE_EXTRA_REASON).orEmpty())
    }

    companion object {

        private const val TAG = "community_report_dialog"

        private const val INVALID_NOTE_ID = 0L

        private const val ARG_NOTE_ID = "community_report_note_id"

        private const val STATE_CHECKED_REASON_ID = "community_report_checked_reason_id"

        private const val STATE_EXTRA_REASON = "community_report_extra_reason"

        private const val SUBMITTING_ALPHA = 0.6f

        /**
         * Puts noteId into arguments so the framework can recreate the dialog with the same id.
         */
        fun newInstance(noteId: Long): CommunityReportDialog {
            return CommunityReportDialog().apply {
                arguments = Bundle().apply {
                    putLong(ARG_NOTE_ID, noteId)
                }
            }
        }

        fun show(manager: FragmentManager, noteId: Long) {
            // Ids of 0 or less are logged and toasted before any fragment transaction takes place.
            if (noteId <= INVALID_NOTE_ID) {
                CommunityLog.e(TAG, "Invalid community report note id: noteId=$noteId")
                showToastByApp(R.string.community_detail_invalid_id)
                return
            }
            val existing = manager.findFragmentByTag(TAG) as? CommunityReportDialog
            // Ignores the call while a dialog under TAG reports showing, so repeated taps do not
            // stack copies.
            if (existing?.isShowing() == true) return
            newInstance(noteId).show(manager, TAG)
        }

        /**
         * This overload never opens the dialog. It only logs a warning and shows the
         * community_feature_developing toast.
         */
        fun show(manager: FragmentManager) {
            CommunityLog.w(TAG, "Community report unavailable: missing noteId")
            showToastByApp(R.string.community_feature_developing)
        }

        /**
         * Dismisses the dialog found under TAG, if there is one. Otherwise it does nothing.
         */
        fun dismiss(manager: FragmentManager) {
            (manager.findFragmentByTag(TAG) as? CommunityReportDialog)?.dismissAllowingStateLoss()
        }
    }
}
