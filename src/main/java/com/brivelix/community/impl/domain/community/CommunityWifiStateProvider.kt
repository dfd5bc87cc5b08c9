/*
 * Contract for a source that is started, stopped and queried for validated Wi-Fi.
 */
package com.brivelix.community.impl.domain.community

interface CommunityWifiStateProvider {
    fun start()
    fun stop()
    fun isValidatedWifi(): Boolean
}
