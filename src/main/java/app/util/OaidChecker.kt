package app.util

import android.content.Context
import android.os.Build

/** Whether the device offers an OAID (from Android 10 on) and which process runs. */
object OaidChecker {
    fun isOaidSupported(context: Context): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /** Whether this runs in the app's main process (named like the package, without ":name"). */
    fun isMainProcess(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.P || android.app.Application.getProcessName() == context.packageName
}
