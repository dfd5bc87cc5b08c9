package util

import android.content.Context
import android.content.pm.ApplicationInfo

object CacheUtil {
    /** Debuggable builds load web pages fresh, so edits to a page show at once. */
    fun shouldBypassCache(context: Context): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
