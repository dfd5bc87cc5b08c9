/*
 * Shows a centered dialog that takes a six-character letters-and-digits code, sends it to
 * UserMineRemoteRepository, and on success publishes the returned store id as a fragment result
 * under REQUEST_KEY, which callers decode with readStoreId. The submitting flag is set through
 * renderSubmitting and gates cancel, paste and submit while the request coroutine in bindJob runs.
 * Callbacks capture the binding first and compare it by identity afterwards, so work that finishes
 * after the view is destroyed or recreated is dropped. onDestroyView cancels the job and resets
 * the flag.
 */
package com.brivelix.user.impl.ui.dialog

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.brivelix.architecture.ui.message.UiMessageTone
import com.brivelix.common.ui.dialog.CommonCenterDialog
import com.brivelix.common.ui.toast.CommonToast
import com.brivelix.user.impl.R
import com.brivelix.user.impl.databinding.DialogUserMineInviteCodeBinding
import com.brivelix.user.impl.repository.UserMineRemoteRepository
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/** Dialog for entering an invite code to bind a store. */
class UserMineInviteCodeDialogFragment : DialogFragment() {

    /**
     * Kept so onDestroyView can cancel a request still in flight.
     */
    private var bindJob: Job? = null
    /**
     * Non-null only between onCreateView and onDestroyView; callbacks compare it by identity to
     * spot a destroyed or replaced view.
     */
    private var binding: DialogUserMineInviteCodeBinding? = null
    private var submitting = false
    private val repository = UserMineRemoteRepository()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        object : CommonCenterDialog(requireContext()) {
            // For a 1080 px screen: 1080 * 0.8293333 ≈ 895.68, rounded to 896 px.
            override fun resolveWindowWidth(screenWidth: Int): Int =
                (screenWidth * DIALOG_WIDTH_RATIO).roundToInt()

            override fun resolveWindowDimAmount(): Float = 0.7f
        }.apply {
            create()
            // Opens the keyboard with the dialog and resizes the layout rather than panning it.
            window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        DialogUserMineInviteCodeBinding.inflate(inflater, container, false).also {
            binding = it
        }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a binding no listeners are wired.
        val current = binding ?: return
        current.userInviteCancel.setOnClickListener {
            if (!submitting) dismiss()
        }
        current.userInvitePaste.setOnClickListener { pasteInviteCode() }
        current.userInviteConfirm.setOnClickListener { submitInviteCode() }
        // Only the Done action submits; returning false for other actions leaves them to default
        // IME handling.
        current.userInviteInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitInviteCode()
                true
            } else {
                false
            }
        }
        renderSubmitting(false)
        configurePasteTouchTarget()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Reapplies the flag on every start so the cancelable state and enabled views match it.
        renderSubmitting(submitting)
        val current = binding ?: return
        current.userInviteInput.post {
            // The posted block runs later, so it skips focusing if the view was replaced, the
            // fragment detached, or a request began meanwhile.
            if (binding !== current || !isAdded || submitting) return@post
            current.userInviteInput.requestFocus()
            (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(current.userInviteInput, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun onDestroyView() {
        bindJob?.cancel()
        bindJob = null
        // Reset here because the coroutine's finally block will see binding changed and skip
        // renderSubmitting.
        submitting = false
        binding = null
        super.onDestroyView()
    }

    private fun pasteInviteCode() {
        if (submitting) return
        val current = binding ?: return
        val clipboard =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // Any exception while reading the clipboard becomes an empty string, and whitespace-only
        // text trims to empty; both lead to the clipboard-empty message.
        val clip = runCatching {
            clipboard?.primaryClip
                ?.takeIf { it.itemCount > 0 }
                ?.getItemAt(0)
                ?.coerceToText(requireContext())
                ?.toString()
                .orEmpty()
                .trim()
        }.getOrDefault("")
        if (clip.isEmpty()) {
            showMessage(getString(R.string.user_mine_invite_clipboard_empty), UiMessageTone.INFO)
            return
        }
        // Pasted text is not validated until submit; the cursor is moved to its end.
        current.userInviteInput.setText(clip)
        current.userInviteInput.setSelection(clip.length)
    }

    // Expands the paste button's touch area to at least 48dp, kept inside its parent.
    private fun configurePasteTouchTarget() {
        val current = binding ?: return
        val parentView = current.userInvitePaste.parent as ViewGroup
        val pasteView = current.userInvitePaste
        // Example at density 2.75 (minimum 132 px): an 80x60 button at (10,20) in a 300x100 parent
        // gives width 132, height min(132,100)=100, left 50-66=-16 clamped to 0, top 50-50=0, so
        // the delegate rect is (0,0,132,100).
        val updateTouchTarget = {
            val hitRect = Rect(0, 0, pasteView.width, pasteView.height)
            parentView.offsetDescendantRectToMyCoords(pasteView, hitRect)
            val minimumSize = (48f * resources.displayMetrics.density).roundToInt()
            val width = maxOf(hitRect.width(), minimumSize).coerceAtMost(parentView.width)
            val height = maxOf(hitRect.height(), minimumSize).coerceAtMost(parentView.height)
            val left = (hitRect.centerX() - width / 2)
                .coerceIn(0, (parentView.width - width).coerceAtLeast(0))
            val top = (hitRect.centerY() - height / 2)
                .coerceIn(0, (parentView.height - height).coerceAtLeast(0))
            hitRect.set(left, top, left + width, top + height)
            parentView.touchDelegate = TouchDelegate(hitRect, pasteView)
        }
        // One listener on both views, so a layout change in either recomputes the rect; each run
        // replaces the parent's touch delegate.
        val listener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateTouchTarget()
        }
        parentView.addOnLayoutChangeListener(listener)
        pasteView.addOnLayoutChangeListener(listener)
    }

    private fun submitInviteCode() {
        if (submitting) return
        val current = binding ?: return
        // Trimmed before matching so surrounding spaces don't fail the six-character pattern.
        val code = current.userInviteInput.text?.toString().orEmpty().trim()
        if (!INVITE_CODE_PATTERN.matches(code)) {
            showMessage(getString(R.string.user_mine_invite_invalid), UiMessageTone.WARNING)
            return
        }

        // Sets submitting before launching, so a second tap or Done press during the request
        // returns early.
        renderSubmitting(true)
        bindJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = repository.bindTenantByInviteCode(code)
                // Throws CancellationException if the job was cancelled while the request was
                // returning.
                coroutineContext.ensureActive()
                if (binding !== current || !isAdded) return@launch

                val tenantId = response.data.orEmpty().trim()
                // Success needs code 0 and non-blank data; code 0 with empty data falls to the
                // else branch and shows the bind-failed fallback.
                if (response.code == 0 && tenantId.isNotEmpty()) {
                    parentFragmentManager.setFragmentResult(
                        REQUEST_KEY,
                        bundleOf(KEY_STORE_ID to tenantId)
                    )
                    showMessage(getString(R.string.user_mine_store_bind_success), UiMessageTone.INFO)
                    dismissAllowingStateLoss()
                } else {
                    // A non-blank server message wins; otherwise codes -1 and 0 map to the
                    // bind-failed text and any other code to the invalid-code text.
                    val fallback = when (response.code) {
                        -1, 0 -> R.string.user_mine_store_bind_failed
                        else -> R.string.user_mine_invite_invalid
                    }
                    showMessage(
                        response.message?.takeIf { it.isNotBlank() } ?: getString(fallback),
                        UiMessageTone.WARNING
                    )
                }
            } catch (cause: CancellationException) {
                // Rethrown so cancellation is not shown as a failure by the generic catch below.
                throw cause
            } catch (error: Exception) {
                if (binding === current && isAdded) {
                    showMessage(getString(R.string.user_mine_store_bind_failed), UiMessageTone.WARNING)
                }
            } finally {
                // Runs on every outcome, re-enabling the views only if they are still the ones the
                // request started with.
                if (binding === current) renderSubmitting(false)
            }
        }
    }

    private fun renderSubmitting(value: Boolean) {
        submitting = value
        // While submitting, back press cannot dismiss the dialog; touching outside never does in
        // any state.
        isCancelable = !value
        dialog?.setCanceledOnTouchOutside(false)
        val current = binding ?: return
        current.userInviteInput.isEnabled = !value
        current.userInvitePaste.isEnabled = !value
        current.userInviteCancel.isEnabled = !value
        current.userInviteConfirm.isEnabled = !value
        current.userInviteInput.alpha = if (value) 0.4f else 1f
        current.userInvitePaste.alpha = if (value) 0.4f else 1f
        current.userInviteCancel.alpha = if (value) 0.4f else 1f
        current.userInviteConfirm.alpha = if (value) 0.4f else 1f
        current.userInviteConfirm.setText(
            if (value) R.string.user_mine_invite_submitting else R.string.user_mine_invite_confirm
        )
    }

    private fun showMessage(message: String, tone: UiMessageTone) {
        // No message is shown once the fragment is detached from its context.
        val hostContext = context ?: return
        CommonToast.show(hostContext, message, tone)
    }

    companion object {
        const val REQUEST_KEY = "UserMineInviteCodeDialog"
        private const val KEY_STORE_ID = "store_id"
        private const val DIALOG_WIDTH_RATIO = 0.8293333f
        /**
         * Exactly six ASCII letters or digits, anchored at both ends.
         */
        private val INVITE_CODE_PATTERN = Regex("^[A-Za-z0-9]{6}$")

        /**
         * Returns an empty string when the bundle lacks the store id key.
         */
        fun readStoreId(result: Bundle): String = result.getString(KEY_STORE_ID).orEmpty()
    }
}
