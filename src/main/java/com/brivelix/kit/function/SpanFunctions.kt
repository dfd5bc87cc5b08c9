package com.brivelix.kit.function

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

private fun CharSequence.withSpan(span: Any): SpannableString =
    SpannableString(this).apply { setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

/** The text in [color] (an ARGB colour). */
fun CharSequence.color(color: Int): SpannableString = withSpan(ForegroundColorSpan(color))

/** The text at [sizePx] pixels. */
fun CharSequence.absoluteSize(sizePx: Int): SpannableString = withSpan(AbsoluteSizeSpan(sizePx))

/** The text as a link that runs [action] when tapped; it keeps its own colour and has no underline. */
fun CharSequence.onClick(action: (View) -> Unit): SpannableString = withSpan(object : ClickableSpan() {
    override fun onClick(widget: View) = action(widget)

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
})
