/*
 * Accepts a click only when interval milliseconds have passed since the same key's last accepted
 * click.
 */
package com.brivelix.community.impl.support

import android.os.SystemClock

internal object ClickDebounce {
  private val times = linkedMapOf<Any, Long>()

  fun tryAcceptClick(key: Any, interval: Long = 500L): Boolean {
    val now = SystemClock.elapsedRealtime()
    val last = times[key] ?: 0L
    if (now - last < interval) return false
    times[key] = now
    return true
  }
}
