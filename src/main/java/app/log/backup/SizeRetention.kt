package app.log.backup

import java.io.File

/** A log file larger than maxSize is moved aside as name.bak, replacing an older backup. */
class SizeRetention(private val maxSize: Long) {
    fun apply(file: File) {
        if (file.length() > maxSize) {
            val backup = File(file.path + ".bak")
            backup.delete()
            file.renameTo(backup)
        }
    }
}
