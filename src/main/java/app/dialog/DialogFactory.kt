/*
 * Builds loading dialogs from a string resource id or from plain text; both variants set the
 * message and cancel flag, block dismissal by outside touch, and remove background dimming.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import app.dialog.internal.LoadingDialog

object DialogFactory {

    fun createDialogById(context: Context, id: Int, cancelable: Boolean): Dialog {
        // The window is read null-safely, so dimming is cleared only when the created dialog
        // already has a window.
        return LoadingDialog.Builder(context)
            .setMessage(context.getString(id))
            .setCancelable(cancelable)
            .setCanceledOnTouchOutside(false)
            .create()
            .apply { window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) }
    }

    fun createDialogByText(context: Context, text: String, cancelable: Boolean): Dialog {
        return LoadingDialog.Builder(context)
            .setMessage(text)
            .setCancelable(cancelable)
            .setCanceledOnTouchOutside(false)
            .create()
            .apply { window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) }
    }

}
