package app.util

import android.content.Context
import android.os.Build

/** Whether the device offers an OAID (from Android 10 on) and which process runs. */
object OaidChecker {
    fun isOaidSupported(context: Context): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /** The main process carries the package name alone; others add ":name". */
    fun isMainProcess(processName: String?): Boolean = processName != null && !processName.contains(':')
}
