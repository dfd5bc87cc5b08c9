/*
 * Small view, text, image and toast helpers shared by the community screens. Image loading goes
 * through canStartGlideRequest first, so no Glide request starts for a finishing or destroyed
 * Activity. Several helpers accept one value under several parameter names. The first non-null
 * name wins, and the plain default is the last fallback. Click and text listeners keep their
 * debounce state in closure variables captured per call.
 */
package com.brivelix.community.impl.support

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.brivelix.common.storage.LocalStore
import com.brivelix.common.ui.toast.CommonToast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.Target
import java.util.Collections
import java.util.IdentityHashMap

/**
 * Rounds to the nearest pixel, e.g. 10 at density 2.625 gives 26.25 + 0.5 = 26.75, truncated to
 * 26.
 */
internal val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * Unlike Int.dp, this is not rounded.
 */
internal val Float.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density

/**
 * Uses scaledDensity, so the result follows the user's font scale as well as screen density.
 */
internal val Int.sp: Float
    get() = this * Resources.getSystem().displayMetrics.scaledDensity

internal val Context.screenHeight: Int
    get() = resources.displayMetrics.heightPixels

internal fun View.visible() {
    visibility = View.VISIBLE
}

internal fun View.gone() {
    visibility = View.GONE
}

internal fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun CharSequence.showToastByApp() {
    LocalStore.contextOrNull()?.let {
        CommonToast.show(it, this)
    }
}

fun View.setOnDebounceClickListener(
    intervalMs: Long = 500L,
    debounceKey: String? = null,
    // The same key under the names the screens pass it as.
    key: String? = null,
    clickDebounceKey: String? = null,
    dedupeKey: String? = null,
    operationId: String? = null,
    listener: (View) -> Unit
) {
    // Alias order matters: debounceKey beats key, which beats clickDebounceKey, then dedupeKey,
    // then operationId.
    val debounceKey = debounceKey ?: key ?: clickDebounceKey ?: dedupeKey ?: operationId
    // Captured per call, so each setOnDebounceClickListener call debounces on its own unless a key
    // is given.
    var lastClickTime = 0L
    setOnClickListener {
        val currentTime = SystemClock.elapsedRealtime()
        // With a key, the accept decision is delegated to ClickDebounce, so views passing the same
        // key share one gate.
        if (debounceKey != null) {
            if (!ClickDebounce.tryAcceptClick(debounceKey, intervalMs)) return@setOnClickListener
        } else if (currentTime - lastClickTime < intervalMs) {
            return@setOnClickListener
        } else {
            lastClickTime = currentTime
        }
        listener(it)
    }
}

fun View.setOnScaleClickListener(listener: (View) -> Unit) {
    // Only the default 500 ms per-view debounce with no key is applied here.
    setOnDebounceClickListener(listener = listener)
}

fun Context.canStartGlideRequest(scene: String): Boolean {
    // 沿 ContextWrapper 链查找 Activity：Activity 已 finishing/destroyed 时不发起 Glide 请求；
    // 链上没有 Activity 时照常加载；链路成环时不加载。
    val seen = Collections.newSetFromMap(IdentityHashMap<Context, Boolean>())
    var current: Context = this
    // add returns false on a context already visited, which ends the loop and falls through to the
    // cycle case.
    while (seen.add(current)) {
        if (current is Activity) {
            return !current.isFinishing && !current.isDestroyed
        }
        if (current !is ContextWrapper) return true
        current = current.baseContext
    }
    return false
}

fun ImageView.load(
    url: String? = null,
    scaleType: ScaleType = ScaleType.CenterCrop,
    placeholder: Int = android.R.color.transparent,
    radius: Int = 0,
    crossFade: Boolean = true,
    // The same request under the names the screens pass it as.
    model: String? = null,
    source: String? = null,
    data: String? = null,
    placeHolder: Int? = null,
    placeholderRes: Int? = null,
    errorRes: Int? = null,
    radiusDp: Int? = null,
    cornerRadiusDp: Int? = null,
    cornerDp: Int? = null,
    overrideWidthPx: Int = 0,
) {
    if (!context.canStartGlideRequest("community.image")) return
    // The first non-null of url, model, source and data is loaded; all null still starts a request
    // with a null model.
    val url = url ?: model ?: source ?: data
    // An explicit placeHolder, placeholderRes or errorRes overrides the placeholder default, in
    // that order.
    val placeholder = placeHolder ?: placeholderRes ?: errorRes ?: placeholder
    // Radius aliases are in dp and are converted to pixels below.
    val radius = radiusDp ?: cornerRadiusDp ?: cornerDp ?: radius
    var option = Glide.with(this).load(url).placeholder(placeholder)
        .let { req ->
            when (scaleType) {
                ScaleType.CenterCrop -> req.centerCrop()
                ScaleType.CenterInside -> req.centerInside()
                ScaleType.FitCenter -> req.fitCenter()
            }
        }
    if (radius > 0) {
        // This transform replaces the scaleType choice, so a rounded image is always
        // centre-cropped before its corners are rounded.
        option = option.transform(CenterCrop(), RoundedCorners(radius.dp))
    }
    if (crossFade) {
        option = option.transition(DrawableTransitionOptions.withCrossFade())
    }
    if (overrideWidthPx > 0) {
        // Only the width is fixed; SIZE_ORIGINAL leaves the height at the source's size.
        option = option.override(overrideWidthPx, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL)
    }
    option.into(this)
}

fun ImageView.load(res: Int) {
    if (context.canStartGlideRequest("community.resource")) {
        Glide.with(this).load(res).into(this)
    }
}

/**
 * placeholderRes defaults to placeholder, so callers may pass either name.
 */
fun ImageView.loadCircle(
    url: String?,
    placeholder: Int = android.R.color.transparent,
    placeholderRes: Int = placeholder,
) {
    if (context.canStartGlideRequest("community.avatar")) {
        Glide.with(this).load(url).placeholder(placeholderRes).circleCrop().into(this)
    }
}

fun ImageView.loadCircle(res: Int) {
    if (context.canStartGlideRequest("community.avatar")) {
        Glide.with(this).load(res).circleCrop().into(this)
    }
}

fun <T : Target<Bitmap>> ImageView.loadTarget(url: String?, target: T) {
    if (context.canStartGlideRequest("community.target")) {
        // Software bitmaps are requested so the target can read pixels or draw them on a software
        // canvas.
        Glide.with(this).asBitmap().load(url).disallowHardwareConfig().into(target)
    }
}

fun EditText.doAfterTextChangedDebounced(
    delayMillis: Long = 300L,
    action: (String) -> Unit
) {
    // Main-looper handler, so action always runs on the UI thread.
    val handler = Handler(Looper.getMainLooper())
    var pendingRunnable: Runnable? = null
    addTextChangedListener(object : android.text.TextWatcher {
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: android.text.Editable?) {
            // Every change cancels the pending call. Only text that stays unchanged for
            // delayMillis is reported: typing "a" then "ab" 100 ms later gives a single
            // action("ab") at 400 ms.
            pendingRunnable?.let { handler.removeCallbacks(it) }
            val runnable = Runnable {
                // s is read when the runnable fires, not when it is posted.
                action(s?.toString().orEmpty())
            }
            handler.postDelayed(runnable, delayMillis)
            pendingRunnable = runnable
        }
    })
}

fun SpannableStringBuilder.appendText(text: CharSequence) = append(text)

fun SpannableStringBuilder.appendClickSpan(
    text: CharSequence,
    @ColorInt color: Int,
    underline: Boolean = false,
    click: () -> Unit
) = apply {
    // Start is taken before appending so the span covers exactly the new text.
    val start = length
    append(text)
    setSpan(
        object : ClickableSpan() {
            override fun onClick(widget: View) {
                click()
            }

            override fun updateDrawState(drawPaint: TextPaint) {
                drawPaint.color = color
                drawPaint.isUnderlineText = underline
            }
        },
        start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
}

/**
 * Seconds to minutes and seconds, e.g. 125 gives "02:05"; minutes are not capped, so 3725 gives
 * "62:05".
 */
fun Long.toTimeLength() = String.format("%02d:%02d", this / 60, this % 60)

fun showCommunityToast(text: CharSequence?) {
    text?.showToastByApp()
}

fun TextView.appendText(str: String) = apply { append(str) }

fun TextView.appendClickSpan(
    str: String,
    @ColorInt color: Int,
    isUnderlineText: Boolean = false,
    clickAction: () -> Unit
) = apply {
    // The builder copies the current text, spans included, and appends the clickable part after
    // it.
    setText(
        SpannableStringBuilder(text).appendClickSpan(str, color, isUnderlineText, clickAction)
    )
    // Without LinkMovementMethod, ClickableSpan taps are not delivered.
    movementMethod = LinkMovementMethod.getInstance()
}

fun showToastByApp(@StringRes resId: Int) {
    // Does nothing when no app context is stored.
    LocalStore.contextOrNull()?.getText(resId)?.showToastByApp()
}
