/*
 * Fans one touch event out to several touch delegates in list order, returning true at the first
 * delegate that consumes it; an empty list consumes nothing.
 */
package com.brivelix.user.impl.ui.fragment

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

internal class ProfileTouchDelegate(
    view: View,
    private val delegates: List<TouchDelegate>,
    rect: Rect,
) : TouchDelegate(rect, view) {
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (delegates.isEmpty()) return false
        delegates.forEach { delegate ->
            val delegateEvent = MotionEvent.obtain(event)
            try {
                if (delegate.onTouchEvent(delegateEvent)) return true
            } finally {
                delegateEvent.recycle()
            }
        }
        return false
    }
}
