package com.brivelix.content.detail.impl.ui

import android.os.SystemClock
import android.view.View

private const val DEBOUNCE_INTERVAL_MS = 500L

/** A click listener that ignores a second tap within half a second of the last one it ran. */
internal fun View.setDebouncedClickListener(action: (View) -> Unit) {
    var lastClickAt = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (lastClickAt == 0L || now - lastClickAt >= DEBOUNCE_INTERVAL_MS) {
            lastClickAt = now
            action(view)
        }
    }
}
