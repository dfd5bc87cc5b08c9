/*
 * Registers, once per process, a default-network callback that tracks whether the connection was
 * lost. When a network next becomes available, it asks the HomeRefreshCapability resolved through
 * Aster for a refresh with reason NETWORK_RECOVERED. If no capability resolves, the recovery
 * passes silently.
 */
package com.brivelix.yuehome.network

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.brivelix.aster.runtime.Aster
import com.brivelix.home.api.HomeRefreshCapability
import com.brivelix.home.api.HomeRefreshReason
import java.util.concurrent.atomic.AtomicBoolean

/** Reloads the home content when the device is back online after having been offline. */
object HomeNetworkRefreshTrigger {

    private val installed = AtomicBoolean(false)

    fun install(application: Application) {
        if (!installed.compareAndSet(false, true)) return
        val manager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        // Starting offline counts as lost, so the first connection triggers a refresh; starting
        // online does not.
        var lost = manager.activeNetwork == null
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Refreshes only on an offline-to-online change, not on each onAvailable while the
                // device is already connected.
                if (!lost) return
                lost = false
                runCatching { Aster.resolve(HomeRefreshCapability::class.java) }.getOrNull()
                    ?.requestRefresh(HomeRefreshReason.NETWORK_RECOVERED)
            }

            override fun onLost(network: Network) {
                lost = true
            }
        })
    }
}
