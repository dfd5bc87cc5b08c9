/*
 * Answers the getLocationInfo bridge call at once with the newest cached fix among the enabled
 * providers, as latitude and longitude, and never asks for a new fix. It returns an error when
 * neither fine nor coarse location is granted, when there is no location service, or when no
 * enabled provider holds a fix.
 */
package com.brivelix.web.bridge

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import org.json.JSONObject

/** The device's last known position, for the getLocationInfo bridge method. */
class WebLocationBridge {

    fun getLocationInfo(context: WebBridgeContext, callback: WebBridgeCallback): WebBridgeResult {
        val activity = context.activity
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) return WebBridgeResult.error(message = "location permission denied")
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return WebBridgeResult.error(message = "location unavailable")
        val location = try {
            // The newest fix wins by timestamp: a network fix from one minute ago beats a GPS fix
            // from ten minutes ago.
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (_: SecurityException) {
            null
        } ?: return WebBridgeResult.error(message = "location unavailable")
        return WebBridgeResult.success(
            JSONObject().put("latitude", location.latitude).put("longitude", location.longitude),
        )
    }
}
