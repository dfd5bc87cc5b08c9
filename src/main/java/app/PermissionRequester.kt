/*
 * Requests runtime permissions without a launcher registered in advance. The list form drops
 * permissions that are already granted or not requestable, registers a one-off launcher under a
 * fresh key, and reports the granted and denied names. The callback form turns that report into
 * onGranted or onDenied.
 */
package app

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import java.util.concurrent.atomic.AtomicInteger
import permission.Permission

/**
 * Asks for runtime permissions through the activity's result registry. Already granted (or
 * unknown on this Android version) permissions are not asked again.
 */
object PermissionRequester {
    /**
     * Counter that gives each registration its own registry key.
     */
    private val keys = AtomicInteger()

    /** onDenied gets true when a permission was denied for good ("don't ask again"). */
    fun request(
        activity: ComponentActivity,
        permissions: List<Permission>,
        reason: String? = null,
        onGranted: () -> Unit = {},
        onDenied: (Boolean) -> Unit = {},
    ) {
        request(activity, permissions) { _, denied ->
            if (denied.isEmpty()) {
                onGranted()
            } else {
                // A denied permission whose rationale is no longer shown counts as denied for
                // good, and one such permission is enough to make the flag true.
                onDenied(denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) })
            }
        }
    }

    fun request(activity: ComponentActivity, permission: Permission, result: (List<String>, List<String>) -> Unit) =
        request(activity, listOf(permission), result)

    fun request(activity: ComponentActivity, permissions: List<Permission>, result: (List<String>, List<String>) -> Unit) {
        val missing = permissions.filter { it.isRequestable() && !it.isGranted(activity) }.map { it.name }
        // Permissions that are not requestable or are already granted are reported as granted
        // without being asked.
        val granted = permissions.map { it.name } - missing.toSet()
        if (missing.isEmpty()) {
            result(granted, emptyList())
            return
        }
        val key = "permission-request-" + keys.incrementAndGet()
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        // Registering on the registry directly, with no lifecycle owner, works after onCreate but
        // needs the manual unregister once the answer arrives.
        launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { answer ->
            launcher?.unregister()
            // A permission missing from the answer counts as denied.
            val denied = missing.filter { answer[it] != true }
            // Example: asking for camera and microphone, with camera already granted and
            // microphone refused, gives granted [camera] and denied [microphone].
            result(granted + (missing - denied.toSet()), denied)
        }
        launcher.launch(missing.toTypedArray())
    }
}
