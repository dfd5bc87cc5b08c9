/*
 * Appends each log line to the day's file after the age and size limits are applied. The whole
 * step is synchronized, so lines from several threads do not interleave with each other or with
 * the cleanup.
 */
package app.log.file

import app.log.backup.SizeRetention
import app.log.clean.TimeRetention
import app.log.naming.FileNameGenerator
import java.io.File

/** Writes log lines to a file in one folder, with size and age limits. */
class LogFileConfig private constructor(
    private val folder: File,
    private val nameGenerator: FileNameGenerator,
    private val sizeRetention: SizeRetention?,
    private val timeRetention: TimeRetention?,
) {
    @Synchronized
    fun print(line: String) {
        folder.mkdirs()
        val now = System.currentTimeMillis()
        // Age cleanup runs before the day's file is chosen and covers every file in the folder,
        // backups included.
        timeRetention?.apply(folder, now)
        val file = File(folder, nameGenerator.generateFileName(now))
        // A file over the size limit is moved aside before the append, so this line starts a fresh
        // file.
        sizeRetention?.apply(file)
        file.appendText(line + "\n")
    }

    class Builder(private val folder: String?) {
        private var nameGenerator = FileNameGenerator()
        private var sizeRetention: SizeRetention? = null
        private var timeRetention: TimeRetention? = null

        fun fileNameGenerator(generator: FileNameGenerator) = apply { nameGenerator = generator }
        fun sizeRetention(retention: SizeRetention) = apply { sizeRetention = retention }
        fun timeRetention(retention: TimeRetention) = apply { timeRetention = retention }

        /**
         * A null folder means the current directory.
         */
        fun build() = LogFileConfig(File(folder ?: "."), nameGenerator, sizeRetention, timeRetention)
    }
}
