package app.log.console

import android.util.Log

/** Writes log lines to logcat under one tag. */
class LogConsoleConfig(val tag: String = "XLog") {
    fun print(priority: Int, line: String) {
        Log.println(priority, tag, line)
    }
}
