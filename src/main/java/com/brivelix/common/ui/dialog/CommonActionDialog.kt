/*
 * The Builder gathers texts, click handlers and a button split; build() hands the builder itself
 * to a new dialog, and onCreate reads its fields when the dialog is first created, laying out
 * title, content and both buttons through bindButton. Because the builder is passed by reference,
 * changes made to it after build() but before the first show still apply.
 */
package com.brivelix.common.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brivelix.common.R

/** A centred dialog with a title, a content text and a negative and a positive button. */
class CommonActionDialog private constructor(context: Context, private val builder: Builder) : CommonCenterDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_dialog_action)
        requireViewById<TextView>(R.id.common_action_dialog_title).apply {
            text = builder.title
            gravity = builder.titleGravity
            // A null or empty title hides the title view; the content view stays visible either
            // way.
            visibility = if (builder.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        requireViewById<TextView>(R.id.common_action_dialog_content).apply {
            text = builder.content
            // Lets clickable spans in the content text, such as links, react to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        // The negative weight is 1 minus the stored value and the positive weight is the value
        // itself: setActionButtonEccentricity(0.3f) stores 0.7, giving weights 0.3 and 0.7; the
        // default 0.5 gives 0.5 each.
        bindButton(R.id.common_action_dialog_negative, builder.negativeText, builder.onNegative, DialogInterface.BUTTON_NEGATIVE, 1f - builder.eccentricity)
        bindButton(R.id.common_action_dialog_positive, builder.positiveText, builder.onPositive, DialogInterface.BUTTON_POSITIVE, builder.eccentricity)
    }

    private fun bindButton(id: Int, text: CharSequence?, listener: ((DialogInterface, Int) -> Unit)?, which: Int, weight: Float) {
        requireViewById<TextView>(id).apply {
            this.text = text
            // A button with no text is hidden even if a listener was set for it.
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            (layoutParams as LinearLayout.LayoutParams).weight = weight
            // With a listener, only the listener runs and the dialog stays open unless the
            // listener dismisses it; without one, a tap just dismisses.
            setOnClickListener { listener?.invoke(this@CommonActionDialog, which) ?: dismiss() }
        }
    }

    class Builder(private val context: Context) {
        internal var title: CharSequence? = null
        internal var titleGravity: Int = Gravity.CENTER
        internal var content: CharSequence? = null
        internal var negativeText: CharSequence? = null
        internal var positiveText: CharSequence? = null
        internal var eccentricity: Float = 0.5f
        internal var onNegative: ((DialogInterface, Int) -> Unit)? = null
        internal var onPositive: ((DialogInterface, Int) -> Unit)? = null

        fun setTitle(title: CharSequence?) = apply { this.title = title }

        fun setTitleGravity(gravity: Int) = apply { titleGravity = gravity }

        fun setContent(content: CharSequence?) = apply { this.content = content }

        fun setNegativeButtonText(text: CharSequence?) = apply { negativeText = text }

        fun setPositiveButtonText(text: CharSequence?) = apply { positiveText = text }

        /** The share of the button row that the negative button takes when both show. */
        fun setActionButtonEccentricity(negativeRatio: Float) = apply { eccentricity = 1f - negativeRatio }

        fun setOnNegativeClickListener(listener: (DialogInterface, Int) -> Unit) = apply { onNegative = listener }

        fun setOnPositiveClickListener(listener: (DialogInterface, Int) -> Unit) = apply { onPositive = listener }

        fun build(): CommonActionDialog = CommonActionDialog(context, this)
    }
}
