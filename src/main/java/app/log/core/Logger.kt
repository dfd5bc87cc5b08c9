/*
 * Holds the level, console and file settings given to init. Before init, every line passes the
 * level check but is written nowhere.
 */
package app.log.core

import android.util.Log
import app.log.console.LogConsoleConfig
import app.log.file.LogFileConfig

/** The log writer behind XLogger: each line goes to logcat and to the log file. */
object Logger {
    private var config: LogConfig? = null
    private var console: LogConsoleConfig? = null
    private var file: LogFileConfig? = null

    /**
     * Can be called again to replace all three settings.
     */
    fun init(config: LogConfig, console: LogConsoleConfig, file: LogFileConfig) {
        this.config = config
        this.console = console
        this.file = file
    }

    private fun write(priority: Int, line: String) {
        // Lines below logLevel are dropped, for example DEBUG (3) when logLevel is INFO (4).
        if (priority < (config?.logLevel ?: Int.MIN_VALUE)) return
        console?.print(priority, line)
        file?.print(line)
    }

    fun debug(line: String) = write(Log.DEBUG, line)
    fun info(line: String) = write(Log.INFO, line)
    fun warn(line: String) = write(Log.WARN, line)
    fun error(line: String) = write(Log.ERROR, line)

    /**
     * A null throwable is logged as "[tag]null".
     */
    fun error(tag: String?, throwable: Throwable?) =
        write(Log.ERROR, "[$tag]" + (throwable?.let { Log.getStackTraceString(it) } ?: "null"))
}
