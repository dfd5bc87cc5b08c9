package app.log.clean

import java.io.File

/** Log files not written for longer than maxAge ms are deleted. */
class TimeRetention(private val maxAge: Long) {
    fun apply(folder: File, now: Long) {
        folder.listFiles()?.forEach {
            if (it.isFile && now - it.lastModified() > maxAge) it.delete()
        }
    }
}
