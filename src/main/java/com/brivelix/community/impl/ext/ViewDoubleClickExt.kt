/*
 * Detects double clicks by timing successive clicks on a view against the timeout.
 */
package com.brivelix.community.impl.ext

import android.os.SystemClock
import android.view.View
import android.view.ViewConfiguration

// 供 View 类型点击区域调用，判断是否符合双击条件
fun View.setOnDoubleClickListener(
    timeoutMillis: Int = ViewConfiguration.getDoubleTapTimeout(),
    onDoubleClick: () -> Unit
) {
    var lastClickTime = 0L
    setOnClickListener {
        val currentTime = SystemClock.elapsedRealtime()
        val interval = currentTime - lastClickTime
        if (interval <= timeoutMillis) {
            // Reset so that a third quick click starts a new pair instead of firing again.
            lastClickTime = 0L
            onDoubleClick()
        } else {
            lastClickTime = currentTime
        }
    }
}
