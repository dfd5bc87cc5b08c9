package permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * One runtime permission. A permission that the running Android version does not know (e.g.
 * notifications before 13) counts as granted when its older equivalent is.
 */
class Permission(val name: String, private val sinceSdk: Int = 1) {
    fun isRequestable(): Boolean = Build.VERSION.SDK_INT >= sinceSdk

    fun isGranted(context: Context): Boolean = when {
        name == Manifest.permission.POST_NOTIFICATIONS && !isRequestable() ->
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        !isRequestable() -> true
        else -> ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED
    }
}

/** The permissions the app asks for. */
object PermissionList {
    fun notification() = Permission(Manifest.permission.POST_NOTIFICATIONS, Build.VERSION_CODES.TIRAMISU)
    fun camera() = Permission(Manifest.permission.CAMERA)
    fun accessFineLocation() = Permission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun accessCoarseLocation() = Permission(Manifest.permission.ACCESS_COARSE_LOCATION)
    fun readExternalStorage() = Permission(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun writeExternalStorage() = Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun readMediaImages() = Permission(Manifest.permission.READ_MEDIA_IMAGES, Build.VERSION_CODES.TIRAMISU)
    fun readMediaVideo() = Permission(Manifest.permission.READ_MEDIA_VIDEO, Build.VERSION_CODES.TIRAMISU)
}

/** Storage access as the picker needs it. */
object StoragePermissions {
    fun readMedia() = PermissionList.readMediaImages()
    fun writeStorage() = PermissionList.writeExternalStorage()
    fun readStorage() = PermissionList.readExternalStorage()
}

/** The permissions the web page's downloads and voice input need. */
object PermissionConstants {
    fun storagePermissions() = PermissionList.writeExternalStorage()
    fun audioPermissions() = Permission(Manifest.permission.RECORD_AUDIO)
}
