/*
 * Draws a reward countdown badge: a filled circle, a progress ring that shrinks as time runs out,
 * a background bitmap and three centered text lines, with the child `blurImage` sitting under the
 * circle. `bindCountdown` stores the inputs, picks the texts and visibility, and requests layout.
 * `onMeasure` then reads those texts to compute `contentScale`, so the art grows when large fonts
 * would overflow it. `onLayout` and `dispatchDraw` both depend on that `contentScale`. All art is
 * drawn in a 70×62 design-unit space, which is mapped to pixels by density times `contentScale`.
 */
package com.brivelix.content.detail.impl.shortvideo.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.brivelix.content.detail.impl.R

import java.util.Locale

import kotlin.comparisons.maxOf
import kotlin.math.ceil
import kotlin.math.roundToInt

class ShortVideoRewardCountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * `inScaled = false` decodes the bitmap at its raw pixel size. Density does not matter here,
     * because `dispatchDraw` stretches the bitmap into `artBounds` anyway.
     */
    private val bitmap: Bitmap = BitmapFactory.decodeResource(
        resources,
        R.drawable.content_detail_short_video_reward_countdown_background,
        BitmapFactory.Options().apply { inScaled = false }
    )
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(
            context,
            R.color.content_detail_short_video_reward_countdown_circle
        )
    }
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(
            context,
            R.color.content_detail_short_video_reward_countdown_ring
        )
        style = Paint.Style.STROKE
        strokeWidth = 4f
        strokeCap = Paint.Cap.ROUND
    }
    private val titlePaint = textPaint(
        sizeSp = 10.573426f,
        colorResource = R.color.content_detail_short_video_reward_countdown_title_color
    )
    private val timePaint = textPaint(
        sizeSp = 11.630768f,
        colorResource = R.color.content_detail_short_video_reward_countdown_time_color
    ).apply {
        // The shadow has zero x and y offset, so it draws as an even glow of radius 4.22937 dp
        // around the time text.
        setShadowLayer(
            dp(4.22937f),
            0f,
            0f,
            ContextCompat.getColor(
                context,
                R.color.content_detail_short_video_reward_countdown_time_shadow
            )
        )
    }
    /**
     * This is the base size, captured once. `onMeasure` may shrink `timePaint.textSize` and
     * restores it from this value on every pass. The height below is also taken at the base size,
     * so shrinking never lowers the height term of `contentScale`.
     */
    private val timeTextSize = timePaint.textSize
    private val timeTextHeight = timePaint.fontMetrics.run { descent - ascent }
    private val labelPaint = textPaint(
        sizeSp = 10.76923f,
        colorResource = R.color.content_detail_short_video_reward_countdown_label_color
    )
    /**
     * These rectangles are in design units, before scaling. The ring is centered at about (35.43,
     * 26.43), the same center as the circle, with radius 24.43 against the circle's 26.43, so the
     * ring sits inside the circle's edge.
     */
    private val artBounds = RectF(0f, 0f, 70f, 62f)
    private val ringBounds = RectF(11f, 2f, 59.86713f, 50.86713f)
    private val label = context.getString(R.string.content_detail_short_video_reward_countdown_label)
    /**
     * The view's own content description speaks for the badge, so this image is hidden from
     * accessibility.
     */
    internal val blurImage = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    private var remainingFraction = 0f
    private var title = ""
    private var time = ""
    private var contentScale = 1f
    /**
     * These fields start at null, null, false, false. A first call of `bindCountdown(null, null)`
     * therefore hits the unchanged check and returns, which leaves the view GONE as set in `init`.
     */
    private var boundRemainingSeconds: Int? = null
    private var boundWatchSeconds: Int? = null
    private var boundCompleteMode = false
    private var boundPlaybackCompleted = false

    init {
        addView(blurImage)
        setWillNotDraw(false)
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        isClickable = false
        isFocusable = false
        visibility = GONE
    }

    fun bindCountdown(
        remainingSeconds: Int?,
        watchSeconds: Int?,
        completeMode: Boolean = false,
        playbackCompleted: Boolean = false
    ) {
        // Repeated binds with the same values skip the string lookups, the relayout and the
        // redraw.
        if (boundRemainingSeconds == remainingSeconds &&
            boundWatchSeconds == watchSeconds &&
            boundCompleteMode == completeMode &&
            boundPlaybackCompleted == playbackCompleted
        ) return
        boundRemainingSeconds = remainingSeconds
        boundWatchSeconds = watchSeconds
        boundCompleteMode = completeMode
        boundPlaybackCompleted = playbackCompleted
        // Outside complete mode, the badge is hidden when the remaining time is negative or
        // missing, or when the watch time is missing or not positive. Rejecting a zero watch time
        // also keeps the division below away from zero. A remaining time of 0 is still shown.
        if (
            !completeMode &&
            (remainingSeconds == null || remainingSeconds < 0 || watchSeconds == null || watchSeconds <= 0)
        ) {
            visibility = GONE
            contentDescription = null
            title = ""
            time = ""
            return
        }
        // For example, 15 of 60 seconds gives 0.25, and 90 of 60 is clamped to 1. Complete mode
        // uses 0, which hides the ring.
        remainingFraction = if (completeMode) {
            0f
        } else {
            (requireNotNull(remainingSeconds).toFloat() / requireNotNull(watchSeconds).toFloat())
                .coerceIn(0f, 1f)
        }

        // Complete mode before playback ends shows the complete texts. Countdown mode with time
        // left shows mm:ss. Everything else falls to the wait texts: a countdown at 0, or complete
        // mode after playback.
        if (completeMode && !playbackCompleted) {
            title = context.getString(R.string.content_detail_short_video_reward_complete_title)
            time = context.getString(R.string.content_detail_short_video_reward_complete_time)
            contentDescription = context.getString(
                R.string.content_detail_short_video_reward_complete_description
            )
        } else if (!completeMode && remainingSeconds != 0) {
            title = context.getString(R.string.content_detail_short_video_reward_countdown_title)
            // For example, 125 seconds formats as "02:05". `Locale.ROOT` keeps the digits ASCII
            // whatever the device locale is.
            time = String.format(
                Locale.ROOT,
                "%02d:%02d",
                requireNotNull(remainingSeconds) / 60,
                remainingSeconds % 60
            )
            contentDescription = context.getString(
                R.string.content_detail_short_video_reward_countdown_description,
                remainingSeconds
            )
        } else {
            title = context.getString(R.string.content_detail_short_video_reward_countdown_wait_title)
            time = context.getString(R.string.content_detail_short_video_reward_countdown_wait_time)
            contentDescription = context.getString(
                R.string.content_detail_short_video_reward_countdown_wait_description
            )
        }
        visibility = VISIBLE
        requestLayout()
        invalidate()
    }

    /**
     * The view is focusable only when it is both enabled and has a listener. This override and
     * `setEnabled` both recompute the flag, so the order of the two calls does not matter.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        isFocusable = listener != null && isEnabled
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        isFocusable = enabled && hasOnClickListeners()
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        // Accessibility services announce the badge as a button.
        info.className = Button::class.java.name
    }

    /**
     * `dispatchDraw` reads the pressed and enabled states, so any state change needs a redraw.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        timePaint.textSize = timeTextSize
        // The complete-mode time text must fit 29 dp times the font scale. For example, a 40 dp
        // wide text against a 29 dp limit scales `textSize` by 0.725.
        if (boundCompleteMode && !boundPlaybackCompleted) {
            val labelWidth = (dp(29f) * resources.configuration.fontScale)
            val timeWidth = timePaint.measureText(time)
            if (timeWidth > labelWidth) {
                timePaint.textSize *= labelWidth / timeWidth
            }
        }
        // Each term is a text's size divided by the room the art gives it. For example, a title 35
        // dp wide gives 35/29 ≈ 1.21, and the whole badge grows by that factor. The art is never
        // scaled below 1.
        contentScale = maxOf(
            1f,
            titlePaint.measureText(title) / dp(29f),
            timePaint.measureText(time) / dp(29f),
            labelPaint.measureText(label) / dp(54f),
            titlePaint.fontMetrics.run { (descent - ascent) / dp(13f) },
            timeTextHeight / dp(13f),
            labelPaint.fontMetrics.run { (descent - ascent) / dp(15f) }
        )
        val width = ceil(dp(70f) * contentScale).toInt() + paddingLeft + paddingRight
        val height = ceil(dp(62f) * contentScale).toInt() + paddingTop + paddingBottom
        // The blur square's side, 52.86713, equals the circle's diameter. Placed 9 units from the
        // left and at the top, it covers exactly the circle drawn in `dispatchDraw`.
        val blurSize = (dp(52.86713f) * contentScale).roundToInt()
        blurImage.measure(
            MeasureSpec.makeMeasureSpec(blurSize, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(blurSize, MeasureSpec.EXACTLY)
        )
        setMeasuredDimension(
            resolveSizeAndState(width, widthMeasureSpec, 0),
            resolveSizeAndState(height, heightMeasureSpec, 0)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val blurX = paddingLeft + (dp(9f) * contentScale).roundToInt()
        blurImage.layout(
            blurX,
            paddingTop,
            blurX + blurImage.measuredWidth,
            paddingTop + blurImage.measuredHeight
        )
    }

    override fun dispatchDraw(canvas: Canvas) {
        // `super` draws `blurImage` first, so the art covers it. The filter below is set only on
        // the bitmap, circle and ring paints, so neither the child nor the text is tinted.
        super.dispatchDraw(canvas)
        val scale = if (isEnabled && isPressed) 0.9f else 1f
        val alpha = if (isEnabled) 1f else 0.4f
        // Darkens the RGB channels while pressed and fades alpha while disabled.
        val filter = if (scale == 1f && alpha == 1f) {
            null
        } else {
            ColorMatrixColorFilter(
                floatArrayOf(
                    scale, 0f, 0f, 0f, 0f,
                    0f, scale, 0f, 0f, 0f,
                    0f, 0f, scale, 0f, 0f,
                    0f, 0f, 0f, alpha, 0f
                )
            )
        }
        bitmapPaint.colorFilter = filter
        circlePaint.colorFilter = filter
        ringPaint.colorFilter = filter
        // This factor converts design units into pixels at the current `contentScale`.
        val density = resources.displayMetrics.density * contentScale
        val save = canvas.save()
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
        canvas.scale(density, density)
        canvas.drawCircle(35.433563f, 26.433565f, 26.433565f, circlePaint)
        // Angle 180 is the 9 o'clock position, and a negative sweep runs counterclockwise. A
        // fraction of 0.25 therefore draws a quarter arc ending at 6 o'clock.
        if (remainingFraction > 0f) {
            canvas.drawArc(
                ringBounds,
                180f,
                -360f * remainingFraction,
                false,
                ringPaint
            )
        }
        canvas.drawBitmap(bitmap, null, artBounds, bitmapPaint)
        // The canvas is restored before the text is drawn. The text keeps its real sp pixel size
        // and only its positions are scaled by hand.
        canvas.restoreToCount(save)
        drawText(canvas, title, titlePaint, 35.5f, 21.5f, density)
        drawText(canvas, time, timePaint, 35.5f, 33.5f, density)
        drawText(canvas, label, labelPaint, 35f, 51.6923f, density)
    }

    private fun drawText(
        canvas: Canvas,
        value: String,
        paint: Paint,
        centerX: Float,
        centerY: Float,
        scale: Float
    ) {
        // Because ascent is negative, subtracting half of ascent plus descent moves the baseline
        // so the glyphs are centered vertically on `centerY`.
        val y = paddingTop + centerY * scale - (paint.fontMetrics.run { ascent + descent } / 2f)
        canvas.drawText(value, paddingLeft + centerX * scale, y, paint)
    }

    private fun textPaint(sizeSp: Float, colorResource: Int): Paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, colorResource)
            textAlign = Paint.Align.CENTER
            // Sp sizes follow the user's font scale. That is why `onMeasure` enlarges
            // `contentScale` instead of shrinking the text.
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sizeSp,
                resources.displayMetrics
            )
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }

    /**
     * Converts a dp value to pixels without `contentScale`, so measured text is compared against
     * unscaled room.
     */
    private fun dp(value: Float): Float = value * resources.displayMetrics.density
}
