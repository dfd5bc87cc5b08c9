/*
 * Drags a view by changing its translation, measured from where the finger first touched down.
 */
package util

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/** Lets a floating view be dragged within its parent; a touch without movement stays a click. */
object ViewDragUtil {
    @SuppressLint("ClickableViewAccessibility")
    fun register(view: View) {
        var downX = 0f
        var downY = 0f
        var startX = 0f
        var startY = 0f
        var dragging = false
        val slop = ViewConfiguration.get(view.context).scaledTouchSlop
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX; downY = event.rawY
                    startX = v.translationX; startY = v.translationY
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    // Dragging begins once either axis moves past the system touch slop; after
                    // that, every move follows the finger.
                    if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        dragging = true
                        v.translationX = startX + dx
                        v.translationY = startY + dy
                    }
                }
                // Only a touch that never passed the slop counts as a click; ACTION_CANCEL is
                // ignored.
                MotionEvent.ACTION_UP -> if (!dragging) v.performClick()
            }
            // Every event is consumed, so clicks run only through performClick above.
            true
        }
    }
}
