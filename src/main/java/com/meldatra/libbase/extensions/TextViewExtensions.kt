/*
 * Builds SpannableStrings carrying a colour, style or clickable span, and TextView helpers append
 * them and return the view for chaining. Each span helper reads range.last as the exclusive end,
 * so IntRange(0, text.length) covers the whole text. appendClickableText also installs
 * LinkMovementMethod, without which ClickableSpan never receives taps.
 */
package com.meldatra.libbase.extensions

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

/**
 * setSpan throws if range.last is past the text length or comes before range.first.
 */
fun CharSequence.applyColorSpan(range: IntRange, color: Int): CharSequence {
    return SpannableString(this).apply {
        setSpan(
            ForegroundColorSpan(color),
            range.first,
            range.last,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }
}

fun TextView.appendClickableText(
    text: String = "",
    color: Int = Color.RED,
    isUnderline: Boolean = false,
    isSpanClickToToggleCheckbox: Boolean = false,
    clickAction: () -> Unit
): TextView {
    this.movementMethod = LinkMovementMethod.getInstance()
    // A transparent highlight hides the background that would otherwise flash over the span when
    // it is pressed.
    this.highlightColor = Color.TRANSPARENT
    this.append(
        text.clickableSpan(
            IntRange(0, text.length), color,
            isUnderline, isSpanClickToToggleCheckbox, clickAction
        )
    )
    return this
}

fun TextView.appendColoredText(
    text: String = "",
    color: Int = Color.RED
) = apply { append(text.applyColorSpan(IntRange(0, text.length), color)) }

fun TextView.appendStyledText(
    text: String = "",
    style: Int = Typeface.BOLD
) = apply {
    append(
        text.styleSpan(
            style, IntRange(0, text.length)
        )
    )
}

fun TextView.appendText(text: String) = apply { append(text) }

fun CharSequence.clickableSpan(
    range: IntRange,
    color: Int,
    isUnderline: Boolean,
    isSpanClickToToggleCheckbox: Boolean,
    clickAction: () -> Unit
): CharSequence {
    return SpannableString(this)
        .apply {
            setSpan(object : ClickableSpan() {
                override fun onClick(v: View) {
                    // v is the widget showing the text, so when the text is a CheckBox label and
                    // the flag is set, tapping the span toggles the box before the action runs.
                    if (isSpanClickToToggleCheckbox && v is CheckBox) v.isChecked = !v.isChecked
                    clickAction.invoke()
                }

                // Replaces the default link colour and underline with the given colour and
                // underline choice.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = color
                    ds.isUnderlineText = isUnderline
                }
            }, range.first, range.last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
}

fun CharSequence.styleSpan(style: Int, range: IntRange): CharSequence =
    SpannableString(this).apply {
        setSpan(
            StyleSpan(style),
            range.first,
            range.last,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }
