/*
 * Counts a snapshot as Wi-Fi only with Wi-Fi transport, internet and validated capabilities; null
 * yields false.
 */
package com.brivelix.community.impl.domain.community

object CommunityWifiStateEvaluator {

    fun isValidatedWifi(snapshot: CommunityNetworkCapabilitiesSnapshot?): Boolean {
        if (snapshot == null) return false
        return snapshot.hasWifiTransport &&
            snapshot.hasInternetCapability &&
            snapshot.hasValidatedCapability
    }
}
