/*
 * Shows a credited reward amount inside a ring, with a wallet label that overlaps the bottom of
 * the circle. bindCreditedAmount accepts only a positive, whole-cent amount, formats it with two
 * decimals and either shows the badge or hides and disables it. onMeasure sizes the circle so the
 * amount fits even at its peak pulse scale, and it stores that diameter for onLayout to reuse. A
 * repeating scale pulse on the amount runs only while the view is attached, shown, window-visible
 * and non-empty; every lifecycle hook routes through updateAmountAnimation or
 * resetAmountAnimation.
 */
package com.brivelix.content.detail.impl.shortvideo.ui

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brivelix.content.detail.impl.R
import com.brivelix.content.detail.impl.ui.setDebouncedClickListener
import java.math.BigDecimal
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

internal class ShortVideoRewardBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val fill: View
    private val ring: View
    private val amount: TextView
    private val wallet: TextView
    /**
     * Built once in init and reused for the view's lifetime: it is started or cancelled, never
     * recreated.
     */
    private val amountAnimator: ObjectAnimator

    /**
     * Written by onMeasure and read by onLayout, so a layout pass depends on a preceding measure
     * pass.
     */
    private var circleDiameter = 0
    private var walletAction: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.content_detail_short_video_reward_badge, this, true)
        fill = requireViewById<View>(R.id.view_short_video_reward_fill)
        ring = requireViewById<View>(R.id.iv_short_video_reward_ring)
        amount = requireViewById<TextView>(R.id.tv_short_video_reward_amount)
        wallet = requireViewById<TextView>(R.id.tv_short_video_reward_wallet)
        // Pulses scaleX and scaleY together from 1 up to AMOUNT_PEAK_SCALE and back over each 2000
        // ms cycle, repeating without end.
        amountAnimator = ObjectAnimator.ofPropertyValuesHolder(
            amount,
            amountScaleValues("scaleX"),
            amountScaleValues("scaleY"),
        ).apply {
            duration = AMOUNT_PULSE_DURATION_MILLIS
            // Linear timing here means the easing comes only from the per-keyframe
            // PathInterpolators, not from a curve applied across the whole cycle.
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
        }
        wallet.background = walletBackground()

        setDebouncedClickListener {
            // Checks state again at click time, so a click arriving after the badge was unbound or
            // hidden does nothing.
            if (visibility == VISIBLE && isEnabled) {
                walletAction?.invoke()
            }
        }
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        // Starts hidden and disabled; only a valid amount in bindCreditedAmount makes it visible.
        visibility = GONE
        isClickable = false
        isEnabled = false
    }

    /**
     * Accepts only amounts above zero with no fractional cents. For example, 1234 becomes "12.34"
     * and 1200.00 becomes "12.00", while 1234.5, 0, negatives and null hide the badge. Because the
     * value is whole, setScale(2) never needs rounding.
     */
    fun bindCreditedAmount(amountCent: BigDecimal?, openWallet: (() -> Unit)?) {
        val visibleAmount = amountCent
            ?.takeIf { it.signum() > 0 && it.stripTrailingZeros().scale() <= 0 }
            ?.movePointLeft(2)
            ?.setScale(2)

        if (visibleAmount == null) {
            amount.text = ""
            contentDescription = null
            walletAction = null
            isClickable = false
            isFocusable = false
            isEnabled = false
            visibility = GONE
            // Text is now empty, so the pulse is stopped and the scale is put back to 1.
            resetAmountAnimation()
            return
        }

        val text = visibleAmount.toPlainString()
        amount.text = context.getString(R.string.content_detail_short_video_reward_amount, text)
        contentDescription = context.getString(R.string.content_detail_short_video_reward_description, text)
        walletAction = openWallet
        // Click, focus and enabled state all follow whether a wallet action exists, so a badge
        // with no action is shown but cannot be activated.
        isClickable = openWallet != null
        isFocusable = openWallet != null
        isEnabled = openWallet != null
        visibility = VISIBLE
        // Runs after visibility becomes VISIBLE, so isShown can pass when every ancestor is
        // visible too.
        updateAmountAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateAmountAnimation()
    }

    override fun onDetachedFromWindow() {
        resetAmountAnimation()
        super.onDetachedFromWindow()
    }

    /**
     * Starts or stops the pulse as the effective visibility of this view or its ancestors changes.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (isVisible) updateAmountAnimation() else resetAmountAnimation()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) updateAmountAnimation() else resetAmountAnimation()
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        // Reports the badge to accessibility services as a button.
        info.className = Button::class.java.name
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val ringStroke = dp(2.67574f)
        // Int.MAX_VALUE marks an unbounded width, and both child width specs test for it.
        val contentWidthLimit = when (MeasureSpec.getMode(widthMeasureSpec)) {
            MeasureSpec.UNSPECIFIED -> Int.MAX_VALUE
            else -> (
                MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
                ).coerceAtLeast(0)
        }
        val amountWidthSpec = if (contentWidthLimit == Int.MAX_VALUE) {
            unspecified
        } else {
            val ringGap = contentWidthLimit - ringStroke
            val sizeLimitedByWidth = ringGap - dp(AMOUNT_CIRCLE_HORIZONTAL_PADDING_DP)
            // The amount is limited both by the circle padding and by its width at peak scale. For
            // example, at density 1 with a 100 px limit: ringStroke 3, ringGap 97, width bound 83,
            // text bound (97-4)/1.201 = 77, so the amount gets AT_MOST 77.
            val sizeLimitedByText = ((ringGap - dp(AMOUNT_TEXT_HORIZONTAL_PADDING_DP)) / AMOUNT_PEAK_SCALE).toInt()
            val amountContentMax = minOf(sizeLimitedByWidth, sizeLimitedByText).coerceAtLeast(0)
            MeasureSpec.makeMeasureSpec(amountContentMax, MeasureSpec.AT_MOST)
        }

        amount.measure(amountWidthSpec, unspecified)
        wallet.measure(
            if (contentWidthLimit == Int.MAX_VALUE) {
                unspecified
            } else {
                MeasureSpec.makeMeasureSpec(contentWidthLimit, MeasureSpec.AT_MOST)
            },
            unspecified,
        )

        // Takes the largest of a minimum size and four fit rules. For example, a 60x20 amount at
        // density 1 gives 53, 74, 51, 73+4 = 77 and 25+19 = 44, so the diameter is 77.
        circleDiameter = maxOf(
            dp(AMOUNT_CIRCLE_SIZE_DP),
            amount.measuredWidth + dp(AMOUNT_CIRCLE_HORIZONTAL_PADDING_DP),
            amount.measuredHeight + dp(AMOUNT_CIRCLE_VERTICAL_CLEARANCE_DP),
            ceil(amount.measuredWidth * AMOUNT_PEAK_SCALE).toInt() + dp(AMOUNT_TEXT_HORIZONTAL_PADDING_DP),
            ceil(amount.measuredHeight * AMOUNT_PEAK_SCALE).toInt() + dp(AMOUNT_TEXT_VERTICAL_PADDING_DP),
        )

        ring.measure(exact(circleDiameter), exact(circleDiameter))
        // The fill is a smaller concentric square inset from the ring.
        val fillDiameter = (circleDiameter - dp(5.86713f)).coerceAtLeast(0)
        fill.measure(exact(fillDiameter), exact(fillDiameter))

        // Adds ringStroke because onLayout shifts the ring right by half of it (1.33787 dp is half
        // of 2.67574 dp).
        val desiredWidth = max(wallet.measuredWidth, circleDiameter + ringStroke) + paddingLeft + paddingRight
        // The wallet overlaps the circle's bottom by 10.86713 dp; onLayout uses the same overlap,
        // so the two must change together.
        val desiredHeight = circleDiameter - dp(10.86713f) + wallet.measuredHeight + paddingTop + paddingBottom
        setMeasuredDimension(resolveSizeAndState(desiredWidth, widthMeasureSpec, 0), resolveSizeAndState(desiredHeight, heightMeasureSpec, 0))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val centerX = paddingLeft + (width - paddingLeft - paddingRight) / 2
        val ringLeft = centerX + dp(1.33787f) - circleDiameter / 2
        ring.layout(ringLeft, paddingTop, ringLeft + circleDiameter, paddingTop + circleDiameter)

        val fillLeft = ringLeft + (circleDiameter - fill.measuredWidth) / 2
        // The fill was measured square, so its width equals its height here.
        val fillTop = paddingTop + (circleDiameter - fill.measuredWidth) / 2
        fill.layout(fillLeft, fillTop, fillLeft + fill.measuredWidth, fillTop + fill.measuredHeight)

        val amountLeft = ringLeft + (circleDiameter - amount.measuredWidth) / 2
        // Shifts the amount slightly above the true centre of the circle.
        val amountTop = paddingTop + (circleDiameter - amount.measuredHeight) / 2 - dp(AMOUNT_TEXT_VERTICAL_NUDGE_DP)
        amount.layout(amountLeft, amountTop, amountLeft + amount.measuredWidth, amountTop + amount.measuredHeight)

        val walletLeft = centerX - wallet.measuredWidth / 2
        val walletTop = paddingTop + circleDiameter - dp(10.86713f)
        wallet.layout(walletLeft, walletTop, walletLeft + wallet.measuredWidth, walletTop + wallet.measuredHeight)
    }

    private fun walletBackground(): StateListDrawable {
        // A StateListDrawable picks the first matching entry, so disabled wins over pressed, and
        // the empty set is the fallback for every other state.
        return StateListDrawable().apply {
            addState(
                intArrayOf(-android.R.attr.state_enabled),
                walletGradient(
                    R.color.content_detail_short_video_reward_wallet_start_disabled,
                    R.color.content_detail_short_video_reward_wallet_middle_disabled,
                    R.color.content_detail_short_video_reward_wallet_end_disabled,
                ),
            )
            addState(
                intArrayOf(android.R.attr.state_pressed),
                walletGradient(
                    R.color.content_detail_short_video_reward_wallet_start_pressed,
                    R.color.content_detail_short_video_reward_wallet_middle_pressed,
                    R.color.content_detail_short_video_reward_wallet_end_pressed,
                ),
            )
            addState(
                intArrayOf(),
                walletGradient(
                    R.color.content_detail_short_video_reward_wallet_start,
                    R.color.content_detail_short_video_reward_wallet_middle,
                    R.color.content_detail_short_video_reward_wallet_end,
                ),
            )
        }
    }

    private fun walletGradient(start: Int, middle: Int, end: Int) = WalletGradientDrawable(
        intArrayOf(
            ContextCompat.getColor(context, start),
            ContextCompat.getColor(context, middle),
            ContextCompat.getColor(context, end),
        ),
    )

    /**
     * Rounds to the nearest pixel, so each dp constant is rounded separately; for example, 2.67574
     * dp is 3 px at density 1.
     */
    private fun dp(value: Float): Int = (value * resources.displayMetrics.density).roundToInt()

    private fun exact(size: Int): Int = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)

    /**
     * Fills its bounds as a pill, with radius equal to half the height, using a three-stop linear
     * gradient.
     */
    private class WalletGradientDrawable(
        private val colors: IntArray,
    ) : Drawable() {

        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val rectangle = RectF()

        // The rectangle is always updated, but the shader is rebuilt only for positive size, so
        // empty bounds leave the previous shader in place.
        override fun onBoundsChange(bounds: Rect) {
            rectangle.set(bounds)
            if (bounds.width() <= 0 || bounds.height() <= 0) return

            // The direction is divided by width and height, so the gradient parameter is a fixed
            // linear function of each pixel's fraction across the bounds. Dividing by the squared
            // length turns an offset along that function into a pixel point, and this makes the
            // gradient stretch with the pill's aspect ratio.
            val directionX = -1.1754456f / bounds.width()
            val directionY = -0.12673268f / bounds.height()
            val normalizer = directionX * directionX + directionY * directionY
            val projectionX = directionX / normalizer
            val projectionY = directionY / normalizer
            val startOffset = -1.1247525f
            val endOffset = -0.12475252f
            paint.shader = LinearGradient(
                bounds.left + projectionX * startOffset,
                bounds.top + projectionY * startOffset,
                bounds.left + projectionX * endOffset,
                bounds.top + projectionY * endOffset,
                colors,
                floatArrayOf(0f, 0.43158102f, 1f),
                Shader.TileMode.CLAMP,
            )
        }

        override fun draw(canvas: Canvas) {
            val radius = rectangle.height() / 2f
            canvas.drawRoundRect(rectangle, radius, radius, paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
            invalidateSelf()
        }

        @Deprecated("Deprecated")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }

    /**
     * A keyframe's interpolator governs the interval that ends at that keyframe, so both the rise
     * and the fall ease in and out, with the peak at the midpoint.
     */
    private fun amountScaleValues(propertyName: String): PropertyValuesHolder {
        val interpolator = PathInterpolator(0.5f, 0f, 0.5f, 1f)
        return PropertyValuesHolder.ofKeyframe(
            propertyName,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(AMOUNT_PULSE_PEAK_FRACTION, AMOUNT_PEAK_SCALE).apply {
                this.interpolator = interpolator
            },
            Keyframe.ofFloat(1f, 1f).apply {
                this.interpolator = interpolator
            },
        )
    }

    private fun updateAmountAnimation() {
        val shouldAnimate = isAttachedToWindow &&
            isShown &&
            windowVisibility == VISIBLE &&
            amount.text.isNotEmpty()
        if (shouldAnimate) {
            // Repeated calls from several lifecycle hooks leave a running pulse alone instead of
            // restarting it from scale 1.
            if (!amountAnimator.isStarted) amountAnimator.start()
        } else {
            resetAmountAnimation()
        }
    }

    private fun resetAmountAnimation() {
        // Cancelling keeps whatever scale the animation last set, so both axes are restored to 1
        // explicitly.
        amountAnimator.cancel()
        amount.scaleX = 1f
        amount.scaleY = 1f
    }

    private companion object {
        private const val AMOUNT_PULSE_PEAK_FRACTION = 0.5f
        private const val AMOUNT_PULSE_DURATION_MILLIS = 2_000L
        /**
         * Drives both the pulse peak and the measurement headroom in onMeasure, so changing it
         * affects animation and sizing together.
         */
        private const val AMOUNT_PEAK_SCALE = 1.201f
        private const val AMOUNT_CIRCLE_SIZE_DP = 52.86713f
        private const val AMOUNT_CIRCLE_HORIZONTAL_PADDING_DP = 14f
        private const val AMOUNT_CIRCLE_VERTICAL_CLEARANCE_DP = 30.86713f
        private const val AMOUNT_TEXT_HORIZONTAL_PADDING_DP = 4f
        private const val AMOUNT_TEXT_VERTICAL_PADDING_DP = 18.86713f
        private const val AMOUNT_TEXT_VERTICAL_NUDGE_DP = 1.433565f
    }
}
