/*
 * The Builder holds content and tone, build() passes it to a new dialog, and onCreate reads it on
 * first creation; width and dim come from CommonCenterDialog.
 */
package com.brivelix.common.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.brivelix.architecture.ui.message.UiMessageTone
import com.brivelix.common.R

/** A centred message with one button that closes it; errors and warnings show in the theme colour. */
class CommonMessageDialog private constructor(context: Context, private val builder: Builder) : CommonCenterDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_dialog_message)
        requireViewById<TextView>(R.id.common_message_dialog_content).apply {
            text = builder.content
            // INFO, the default, and any tone but these two keep the layout's text colour.
            if (builder.tone == UiMessageTone.ERROR || builder.tone == UiMessageTone.WARNING) {
                setTextColor(context.getColor(R.color.common_theme_primary))
            }
        }
        // The single button only dismisses; the Builder offers no way to attach a click handler.
        requireViewById<TextView>(R.id.common_message_dialog_button).setOnClickListener { dismiss() }
    }

    class Builder(private val context: Context) {
        internal var content: CharSequence? = null
        internal var tone: UiMessageTone = UiMessageTone.INFO

        fun setContent(content: CharSequence?) = apply { this.content = content }

        fun setTone(tone: UiMessageTone) = apply { this.tone = tone }

        fun build(): CommonMessageDialog = CommonMessageDialog(context, this)
    }
}
