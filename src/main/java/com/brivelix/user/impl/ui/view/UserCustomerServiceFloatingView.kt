/*
 * A view that the user can drag anywhere inside its parent and that slides to the nearer side edge
 * when released, while a tap without movement is delivered as a click. onTouchEvent follows one
 * pointer from ACTION_DOWN, starts dragging once movement passes the touch slop, and clamps x and
 * y to movementBounds. Finishing or cancelling a drag animates to the left or right bound. The
 * chosen side and vertical spot (snappedToLeft, settledY) are reapplied by constrainPosition after
 * this view's layout, the parent's layout or an insets change, keeping the view clear of padding,
 * system bars and cutouts.
 */
package com.brivelix.user.impl.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

class UserCustomerServiceFloatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * 16dp in pixels, the gap kept from each side edge; at density 2.0 this is 32px.
     */
    private val edgeSpacing = 16f * resources.displayMetrics.density
    /**
     * A resized parent does not always re-lay this view, so parent layout changes also re-clamp
     * the position.
     */
    private val parentLayoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        constrainPosition()
    }

    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var downRawX = 0f
    private var downRawY = 0f
    private var downViewX = 0f
    private var downViewY = 0f
    private var dragging = false
    /**
     * Last vertical position set by a drag or snap; constrainPosition clamps from it and then
     * updates it.
     */
    private var settledY: Float? = null
    /**
     * Null until the first snap; afterwards constrainPosition pins x to that edge instead of
     * clamping the current x.
     */
    private var snappedToLeft: Boolean? = null

    init {
        // Insets change the result of movementBounds, so the position is re-clamped; the insets
        // are returned unchanged for children.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            constrainPosition()
            insets
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? View)?.addOnLayoutChangeListener(parentLayoutListener)
        // Triggers an insets dispatch so the listener above runs once the view is attached.
        ViewCompat.requestApplyInsets(this)
    }

    override fun onDetachedFromWindow() {
        (parent as? View)?.removeOnLayoutChangeListener(parentLayoutListener)
        // Stops any snap animation and releases the parent's disallow-intercept so no gesture
        // state outlives the attachment.
        animate().cancel()
        endGesture()
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        constrainPosition()
    }

    /**
     * Taking every event keeps children from handling touches, so the whole view drags and clicks
     * as one.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean =
        isEnabled && isClickable

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || !isClickable) {
            endGesture()
            return super.onTouchEvent(event)
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Cancelling a running snap first makes x and y the on-screen position before they
                // become the drag origin.
                animate().cancel()
                activePointerId = event.getPointerId(0)
                downRawX = event.rawX
                downRawY = event.rawY
                downViewX = x
                downViewY = y
                dragging = false
                isPressed = true
                // Stops a scrolling parent from taking over the gesture.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves after a cancelled gesture are ignored until the next ACTION_DOWN.
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    return true
                }
                // A second finger or a different first pointer ends the gesture; a drag already in
                // progress still snaps.
                if (
                    event.pointerCount != 1 ||
                    event.getPointerId(0) != activePointerId
                ) {
                    cancelGesture()
                    return true
                }
                // Raw screen coordinates are used because event-local coordinates shift as x and y
                // move with the finger.
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                // With a slop of 24px, moving 20px right and 20px down gives about 28.3, so
                // dragging starts and pressed feedback is cleared.
                if (!dragging && hypot(dx, dy) > touchSlop) {
                    dragging = true
                    isPressed = false
                }
                if (dragging) {
                    val bounds = movementBounds() ?: return true
                    x = (downViewX + dx).coerceIn(bounds.left, bounds.right)
                    y = (downViewY + dy).coerceIn(bounds.top, bounds.bottom)
                    settledY = y
                }
            }
            MotionEvent.ACTION_UP -> {
                // Both flags are read before endGesture resets them.
                val shouldClick = activePointerId != MotionEvent.INVALID_POINTER_ID && !dragging
                val shouldSnap = dragging
                endGesture()
                if (shouldSnap) {
                    snapToEdge()
                } else if (shouldClick) {
                    performClick()
                }
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_DOWN,
            MotionEvent.ACTION_POINTER_UP -> cancelGesture()
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private fun cancelGesture() {
        val shouldSnap = dragging
        endGesture()
        if (shouldSnap) {
            snapToEdge()
        }
    }

    private fun endGesture() {
        activePointerId = MotionEvent.INVALID_POINTER_ID
        dragging = false
        isPressed = false
        parent?.requestDisallowInterceptTouchEvent(false)
    }

    private fun snapToEdge() {
        val bounds = movementBounds() ?: return
        // The side is picked by comparing x with the middle of the allowed range: bounds 32 to 500
        // give 266, so x 200 snaps left.
        val snapLeft = x <= (bounds.left + bounds.right) / 2f
        snappedToLeft = snapLeft
        settledY = y.coerceIn(bounds.top, bounds.bottom)
        animate()
            .x(if (snapLeft) bounds.left else bounds.right)
            .y(settledY ?: y)
            .setDuration(160L)
            .start()
    }

    private fun constrainPosition() {
        val bounds = movementBounds() ?: return
        // Positions are set directly, so an animation or drag in progress is stopped rather than
        // left fighting the new value.
        animate().cancel()
        endGesture()
        x = when (snappedToLeft) {
            true -> bounds.left
            false -> bounds.right
            null -> x.coerceIn(bounds.left, bounds.right)
        }
        y = (settledY ?: y).coerceIn(bounds.top, bounds.bottom)
        // settledY stays null until a drag happens, so before that y is only clamped.
        if (settledY != null) {
            settledY = y
        }
    }

    // Range of allowed x/y positions inside the parent, kept clear of system bars and cutouts.
    private fun movementBounds(): RectF? {
        // Null when there is no View parent or nothing is measured yet; callers then leave the
        // position alone.
        val container = parent as? View ?: return null
        if (
            width == 0 ||
            height == 0 ||
            container.width == 0 ||
            container.height == 0
        ) {
            return null
        }
        var containerTop = container.paddingTop.toFloat()
        var containerBottom = (container.height - container.paddingBottom).toFloat()
        ViewCompat.getRootWindowInsets(this)?.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout(),
        )?.let { systemInsets ->
            val rootLocation = IntArray(2)
            val containerLocation = IntArray(2)
            rootView.getLocationOnScreen(rootLocation)
            container.getLocationOnScreen(containerLocation)
            // Moves the top inset into container coordinates: root at 0 with an 80px inset and
            // container at screen y 50 gives 30, used if above paddingTop.
            containerTop = max(
                containerTop,
                (rootLocation[1] + systemInsets.top - containerLocation[1]).toFloat(),
            )
            containerBottom = min(
                containerBottom,
                (
                    rootLocation[1] + rootView.height - systemInsets.bottom -
                        containerLocation[1]
                    ).toFloat(),
            )
        }

        val horizontalSpace = (container.width - container.paddingLeft - container.paddingRight - width)
            .coerceAtLeast(0).toFloat()
        // Spacing is at most half the free width so left never exceeds right: 20px free with 32px
        // spacing gives 10.
        val padding = min(edgeSpacing, horizontalSpace / 2f)
        val left = container.paddingLeft + padding
        // Every bound is coerced so the rectangle never inverts, even when the view is larger than
        // the space.
        return RectF(
            left,
            containerTop.coerceAtMost(
                (container.height - height).coerceAtLeast(0).toFloat(),
            ),
            (container.width - container.paddingRight - width - padding).coerceAtLeast(left),
            (containerBottom - height).coerceAtLeast(containerTop),
        )
    }
}
