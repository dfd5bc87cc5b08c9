package app.log.naming

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One log file per day, named by its date. */
class FileNameGenerator {
    fun generateFileName(timeMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(timeMillis)) + ".log"
}
