/*
 * Shows login feedback: a blocking loading dialog, toast messages, and a modal error dialog for
 * serious failures. The Activity is held weakly, and toasts use the application context. Dialogs
 * are built only for a live, non-finishing activity, while toasts can still appear after it is
 * gone. The stored loading dialog is the only shared state: showing sets it, and dismissing or its
 * dismiss listener clears it. Dialog failures are logged as Quill warnings when a writer is
 * selected.
 */
package com.brivelix.auth.impl.login

import android.app.Activity
import android.content.Context
import com.brivelix.architecture.ui.message.UiMessageTone
import com.brivelix.auth.impl.R
import com.brivelix.common.ui.dialog.CommonLoadingDialog
import com.brivelix.common.ui.dialog.CommonMessageDialog
import com.brivelix.common.ui.toast.CommonToast
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class AuthLoginUiController(
    activity: Activity,
) {
    private val activityRef: WeakReference<Activity> = WeakReference(activity)
    /**
     * Captured at construction so toasts and string lookups never need the activity to still be
     * alive.
     */
    private val applicationContext: Context = activity.applicationContext
    private var loadingDialog: CommonLoadingDialog? = null

    suspend fun showCenterLoginLoading() {
        withContext(Dispatchers.Main.immediate) {
            // Repeated calls while a dialog is visible return here, so loading dialogs never
            // stack.
            if (loadingDialog?.isShowing == true) {
                return@withContext
            }
            val activity = usableActivity() ?: return@withContext
            val result = runCatching {
                CommonLoadingDialog(activity).also { dialog ->
                    dialog.setOnDismissListener {
                        // Identity check stops a late dismiss from an older dialog clearing a
                        // newer one stored after it.
                        if (loadingDialog === dialog) {
                            loadingDialog = null
                        }
                    }
                    // Stored before show() so that a throwing show still leaves a reference for
                    // the failure branch to reset.
                    loadingDialog = dialog
                    dialog.show()
                }
            }
            // On failure the reference is reset, so the next call builds a fresh dialog and
            // dismissCenterLoginLoading ignores the broken one.
            result.exceptionOrNull()?.let { throwable ->
                loadingDialog = null
                val writers = Quill.selectWriters(
                    QuillLevel.WARN,
                    TAG,
                )
                if (writers.isNotEmpty()) {
                    Quill.publish(
                        writers,
                        QuillLevel.WARN,
                        TAG,
                        throwable,
                        "Show center login loading failed.",
                    )
                }
            }
        }
    }

    suspend fun dismissCenterLoginLoading() {
        // NonCancellable lets the dialog still close when the calling coroutine is cancelled, for
        // example after an aborted login.
        withContext(NonCancellable + Dispatchers.Main.immediate) {
            val dialog = loadingDialog ?: return@withContext
            // Cleared before dismissing, so the dismiss listener's identity check finds nothing to
            // clear, and the state is reset even if dismiss() throws.
            loadingDialog = null
            runCatching {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }.onFailure { throwable ->
                val writers = Quill.selectWriters(
                    QuillLevel.WARN,
                    TAG,
                )
                if (writers.isNotEmpty()) {
                    Quill.publish(
                        writers,
                        QuillLevel.WARN,
                        TAG,
                        throwable,
                        "Dismiss center login loading failed.",
                    )
                }
            }
        }
    }

    /**
     * A null or blank message, such as "  ", falls back to the generic failure string.
     */
    fun showCenterLoginError(message: String?) {
        showLoginMessage(
            message = message?.takeIf { it.isNotBlank() }
                ?: applicationContext.getString(R.string.auth_center_login_failed),
            tone = UiMessageTone.ERROR,
        )
    }

    fun showHighImportanceCenterLoginError(message: String?) {
        // Without a usable activity this returns silently, with no toast fallback.
        val activity = usableActivity() ?: return
        val resolvedMessage = message?.takeIf { it.isNotBlank() }
            ?: applicationContext.getString(R.string.auth_center_login_failed)
        runCatching {
            CommonMessageDialog.Builder(activity)
                .setContent(resolvedMessage)
                .setTone(UiMessageTone.ERROR)
                .build()
                .show()
        }.onFailure { throwable ->
            val writers = Quill.selectWriters(
                QuillLevel.WARN,
                TAG,
            )
            if (writers.isNotEmpty()) {
                Quill.publish(
                    writers,
                    QuillLevel.WARN,
                    TAG,
                    throwable,
                    "Show high-importance center login error failed.",
                )
            }
            // Fall back to a toast when the dialog cannot be shown.
            showCenterLoginError(resolvedMessage)
        }
    }

    fun showLoginMessage(message: String, tone: UiMessageTone) {
        CommonToast.show(applicationContext, message, tone)
    }

    private fun usableActivity(): Activity? {
        val activity = activityRef.get() ?: return null
        // A finishing or destroyed activity cannot host a dialog, so it counts as unavailable.
        return if (activity.isFinishing || activity.isDestroyed) null else activity
    }

    companion object {
        private const val TAG = "AuthLoginUiController"
    }
}
