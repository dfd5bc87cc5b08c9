/*
 * Each level carries its logcat priority; declaration order drives level comparisons.
 */
package com.brivelix.quill

/** Log levels, lowest first. */
enum class QuillLevel(val priority: Int) {
    DEBUG(android.util.Log.DEBUG),
    INFO(android.util.Log.INFO),
    WARN(android.util.Log.WARN),
    ERROR(android.util.Log.ERROR),
}
