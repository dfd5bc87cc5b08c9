package com.brivelix.web.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.webkit.PermissionRequest

/** Answers a web page's request for the camera or microphone. */
fun interface WebPermissionHandler {
    fun onPermissionRequest(activity: Activity, request: PermissionRequest)
}

object WebPermissionHandlerStore {
    @Volatile
    var handler: WebPermissionHandler? = null
}

/** Grants what the app itself holds the permission for, and denies the rest. */
class BrivelixWebPermissionHandler : WebPermissionHandler {
    override fun onPermissionRequest(activity: Activity, request: PermissionRequest) {
        val granted = request.resources.filter { resource ->
            val permission = when (resource) {
                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
                else -> null
            }
            permission != null && activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        }
        if (granted.isEmpty()) request.deny() else request.grant(granted.toTypedArray())
    }
}
