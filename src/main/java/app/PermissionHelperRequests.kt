package app

import androidx.activity.ComponentActivity
import app.log.XLogger
import permission.Permission

/** Permission requests that give the reason the app asks; the answer comes back as granted or denied (for good or not). */
object PermissionHelper {
    /** Request codes of the places that ask, so that each can be told apart. */
    enum class PermissionRequestCode { MainPostNotification, ScanQrCode, SaveFile, ChooseMedia, Location }

    fun request(
        activity: ComponentActivity,
        permissions: List<Permission>,
        reason: String,
        alwaysAsk: Boolean = true,
        requestCode: PermissionRequestCode? = null,
        onGranted: () -> Unit = {},
        onDenied: (Boolean) -> Unit = {},
    ) {
        XLogger.info("PermissionHelper", "request $requestCode: $reason")
        PermissionRequester.request(activity, permissions, reason, onGranted, onDenied)
    }
}
