/*
 * Both overloads end in the CharSequence one, which picks a layout by tone, fills its message view
 * and shows a short toast with that custom view.
 */
package com.brivelix.common.ui.toast

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.brivelix.architecture.ui.message.UiMessageTone
import com.brivelix.common.R

/** Short messages of the modules: info and success plainly, warnings and errors with an icon. */
object CommonToast {

    fun show(context: Context, @StringRes textRes: Int, tone: UiMessageTone = UiMessageTone.INFO) =
        show(context, context.getText(textRes), tone)

    fun show(context: Context, text: CharSequence, tone: UiMessageTone = UiMessageTone.INFO) {
        // Empty or whitespace-only text shows nothing.
        if (text.isBlank()) return
        // Only the application context is used, so neither the toast nor its view refers to the
        // caller's context.
        val appContext = context.applicationContext
        val warning = tone == UiMessageTone.WARNING || tone == UiMessageTone.ERROR
        val view = LayoutInflater.from(appContext)
            .inflate(if (warning) R.layout.common_toast_warning else R.layout.common_toast_info, null)
        view.requireViewById<TextView>(if (warning) R.id.common_toast_warning_message else R.id.common_toast_info_message).text = text
        // Setting a custom view on a Toast is deprecated, hence the suppression.
        @Suppress("DEPRECATION")
        Toast(appContext).apply {
            duration = Toast.LENGTH_SHORT
            this.view = view
        }.show()
    }
}
