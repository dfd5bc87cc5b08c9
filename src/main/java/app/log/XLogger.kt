/*
 * Routes tagged log lines to Logger, queueing them until the logger is configured. Before
 * openLogger runs, the four level methods store (level, tag, text) triples in pendingLogs.
 * openLogger then sets initialized under the same lock, copies the queue and replays it through
 * those methods. formatLine prefixes each line with time, pid, process name, user tag and thread
 * id. zipLogs packs the xlog folder that init creates.
 */
package app.log

import android.content.Context
import android.os.Process
import app.log.internal.LogEntry
import app.model2.LogLevel
import app.util.BoundedList
import app.util.FileUtils
import app.util.ZipUtils
import com.meldatra.libbase.extensions.formatDuration
import com.meldatra.libbase.extensions.millis2String2
import app.log.console.LogConsoleConfig
import app.log.core.LogConfig
import app.log.core.Logger
import app.log.file.LogFileConfig
import app.log.clean.TimeRetention
import app.log.backup.SizeRetention
import app.log.naming.FileNameGenerator
import java.io.File

object XLogger {
    /**
     * Both are read by formatLine each time a line is built.
     */
    private var processName: String? = null
    private var userTag: String? = null
    /**
     * Volatile so the unlocked check in each log method sees the true written by openLogger;
     * nothing sets it back to false.
     */
    @Volatile
    private var initialized = false
    /**
     * Holds calls made before initialization and also serves as the lock that orders queueing
     * against openLogger's switch.
     */
    private val pendingLogs = BoundedList<LogEntry>(1000)

    /**
     * 设置进程的名称
     * @param processName 进程名称
     */
    fun setProcessName(processName: String?) {
        XLogger.processName = processName
    }

    /**
     * 设置日志中的用户标识
     */
    fun set(userTag: String?) {
        XLogger.userTag = userTag
    }

    /**
     * Info级别的日志
     */
    @JvmStatic
    fun info(tag: String, logTxt: String) {
        // The flag is checked again under the lock, so a call racing openLogger either lands in
        // the copy it takes or is written directly, never lost.
        if (initialized) {
            Logger.info(formatLine(tag, logTxt))
        } else synchronized(pendingLogs) {
            if (initialized) Logger.info(formatLine(tag, logTxt)) else pendingLogs.add(Triple(LogLevel.INFO, tag, logTxt))
        }
    }

    /**
     * error级别的日志
     */
    @JvmStatic
    fun error(tag: String, logTxt: String) {
        if (initialized) {
            Logger.error(formatLine(tag, logTxt))
        } else synchronized(pendingLogs) {
            if (initialized) Logger.error(formatLine(tag, logTxt)) else pendingLogs.add(Triple(LogLevel.ERROR, tag, logTxt))
        }
    }

    /**
     * warn级别的日志
     */
    @JvmStatic
    fun warn(tag: String, logTxt: String) {
        if (initialized) {
            Logger.warn(formatLine(tag, logTxt))
        } else synchronized(pendingLogs) {
            if (initialized) Logger.warn(formatLine(tag, logTxt)) else pendingLogs.add(Triple(LogLevel.WARN, tag, logTxt))
        }
    }

    /**
     * debug级别的日志
     */
    @JvmStatic
    fun debug(tag: String, logTxt: String) {
        if (initialized) {
            Logger.debug(formatLine(tag, logTxt))
        } else synchronized(pendingLogs) {
            if (initialized) Logger.debug(formatLine(tag, logTxt)) else pendingLogs.add(Triple(LogLevel.DEBUG, tag, logTxt))
        }
    }

    /**
     * 捕获异常, 并写入日志
     */
    @JvmStatic
    fun logException(tag: String?, throwable: Throwable?) {
        // Nothing is queued here: an exception logged before initialization is dropped.
        if (initialized) {
            Logger.error(tag, throwable)
        }
    }

    /**
     * 格式化日志
     */
    fun formatLine(tag: String?, logTxt: String?): String {
        // Produces " | <formatDuration(now)> | <pid> | <processName> | <user> | <thread id> | [tag]text".
        // No space follows the tag, and an unset process name prints as null.
        return StringBuffer()
            .append(" | " + System.currentTimeMillis().formatDuration())
            .append(" | " + Process.myPid())
            .append(" | " + processName)
            .append(" | " + userTag)
            .append(" | " + Thread.currentThread().id)
            .append(" | [$tag]")
            .append(logTxt)
            .toString()
    }

    /**
     * 获取到日志的压缩包
     */
    fun zipLogs(context: Context): File? {
        // Same folder init writes to; null is returned when it still does not exist after mkdirs
        // or holds no entries.
        val targetFolder =
            FileUtils.getFilePath(context, "log") + File.separator + "xlog"
        val logFileDir = File(targetFolder)
        if (!logFileDir.exists()) {
            logFileDir.mkdirs()
        }

        if (logFileDir.exists()) {
            val listFiles = logFileDir.listFiles()
            if (listFiles == null || listFiles.isEmpty()) {
                return null
            }

            val zipFolder = FileUtils.getFilePath(
                context, "log"
            ) + File.separator + "tmp"

            val zipFolderDir = File(zipFolder)
            if (!zipFolderDir.exists()) {
                zipFolderDir.mkdirs()
            }
            // Only plain files in tmp are removed, so earlier zips do not pile up.
            zipFolderDir.listFiles()?.forEach {
                if (it.isFile) {
                    it.delete()
                }
            }

            try {
                val zipFile = File(
                    zipFolder, System.currentTimeMillis().millis2String2(
                        "yyyy-MM-dd-HH:mm:ss"
                    ) + ".zip"
                )
                ZipUtils.zip(targetFolder, zipFile.absolutePath)
                return zipFile
            } catch (error: Exception) {
                // This calls XLogger.error, so before initialization the message is queued.
                error("KLog", "Error zipping log files: ${error.message}")
                return null
            }

        } else {
            return null
        }

    }

    /**
     * 初始化日志
     *
     * @param context
     */
    @Synchronized
    fun init(context: Context, logInitSuccess: Boolean) {
        // Synchronized, so concurrent init calls run one at a time, each reconfiguring Logger.
        val targetFolder =
            FileUtils.getFilePath(context, "log") + File.separator + "xlog"
        val file = File(targetFolder)
        if (!file.exists()) {
            file.mkdirs()
        }
        openLogger(targetFolder, logInitSuccess)
    }

    fun openLogger(logDir: String?, logInitSuccess: Boolean) {
        val config = LogConfig.Builder().logLevel(Int.MIN_VALUE).build()
        val consoleConfig = LogConsoleConfig()
        // Sizes: 10 * 1024 * 1024 = 10,485,760; 1000 * 60 * 60 * 24 = 86,400,000, one day in
        // milliseconds. toLong on the last literal makes each product a Long.
        val fileConfig = LogFileConfig.Builder(logDir)
            .fileNameGenerator(FileNameGenerator())
            .sizeRetention(SizeRetention(10 * 1024 * 1024.toLong())) // xlog 大小
            .timeRetention(TimeRetention(1000 * 60 * 60 * 24.toLong())) // xlog 保留时间
            .build() // 配置文件日志
        Logger.init(config, consoleConfig, fileConfig)
        // Each call that queued did so before this copy; later calls write directly. Replay then
        // runs outside the lock.
        val pending = synchronized(pendingLogs) {
            initialized = true
            pendingLogs.toList()
        }
        // Written before the replay, so it appears ahead of earlier messages.
        if (logInitSuccess) {
            XLogger.info("KLog", "xlog init success")
        }

        // Entries are formatted now, so time, thread id, process name and user tag are those of
        // the replay. Null entries match else and are skipped.
        pending.forEach { logEntry ->
            when (logEntry?.first) {
                LogLevel.INFO -> {
                    info(logEntry.second, logEntry.third)
                }

                LogLevel.DEBUG -> {
                    debug(logEntry.second, logEntry.third)
                }

                LogLevel.WARN -> {
                    warn(logEntry.second, logEntry.third)
                }

                LogLevel.ERROR -> {
                    error(logEntry.second, logEntry.third)
                }

                else -> {

                }
            }
        }
    }
}
